/*
 * Opens the real settings screen from MainActivity before each test, with a VendorServer running,
 * and drives its preferences through AppDriver clicks. Each test finds the dialog or fragment a
 * click opens with AppDriver.find. It then checks what ends up in App's default preferences, on
 * the server, or in the intent the activity started. idle and await let posted work and background
 * uploads finish before the checks.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.dialog.settings.my_email.MyEmailDialog;
import com.belrelix.common.impl.fragment.web.WebFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the root file manager: image quality, my email, web pages, rate. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private VendorServer server;
    private MainActivity main;
    private PreferenceFragmentCompat settings;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        main = AppDriver.startMain();
        // openSettings returns the preference fragment whose rows every test clicks.
        settings = AppDriver.openSettings(main);
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(server);
    }

    @Test
    public void theCameraApiRowIsNotShown() {
        // The row keyed camera2api must be missing from the screen.
        assertNull(settings.findPreference("camera2api"));
    }

    @Test
    public void imageQualityPicksTheJpegQuality() {
        // With nothing stored, the JPEG quality is 80.
        assertEquals(80, ImageQualitySettings.getJpegQuality());
        AppDriver.clickPreference(settings, "image_quality");
        ListPreferenceDialogFragmentCompat picker = AppDriver.find(main, ListPreferenceDialogFragmentCompat.class);
        assertNotNull("quality list shown", picker);
        ListView list = ((AlertDialog) picker.getDialog()).getListView();
        // Position 2 is the third entry; its stored value is the string "3", which maps to quality
        // 90.
        list.performItemClick(null, 2, 2);
        AppDriver.idle(50);

        // The list stores the entry's value as a string, not as a number.
        assertEquals("3", App.getDefaultPreferences().getString("image_quality", null));
        assertEquals(90, ImageQualitySettings.getJpegQuality());
    }

    @Test
    public void myEmailIsValidatedStoredAndUploaded() throws Exception {
        AppDriver.clickPreference(settings, "my_email");
        MyEmailDialog dialog = AppDriver.find(main, MyEmailDialog.class);
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        EditText input = alert.findViewById(R.id.email_input);

        input.setText("not an address");
        // A bad address sets an error on the field, stores nothing and leaves the dialog open.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(50);
        assertNotNull("invalid address refused", input.getError());
        assertNull(App.getDefaultPreferences().getString("my_email", null));
        assertTrue(dialog.isAdded());

        input.setText("me@example.com");
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(50);
        assertEquals("me@example.com", App.getDefaultPreferences().getString("my_email", null));
        // The row's summary shows the address just saved.
        assertEquals("me@example.com", settings.findPreference("my_email").getSummary());

        // The upload runs in the background, and the flag marks when it has succeeded.
        AppDriver.await(() -> App.getDefaultPreferences().getBoolean("isEmailUploaded", false));
        // There is exactly one subscription, so the refused address was never sent.
        assertEquals(1, server.getSubscriptions().size());
        assertEquals("me@example.com", server.getSubscriptions().get(0).get("email"));
        assertEquals("me@example.com", server.getSubscriptions().get(0).get("body"));
    }

    @Test
    public void faqSupportAndPrivacyOpenAsWebPages() {
        // Each row key is paired with the URL its page must load; scheme and path differ from page
        // to page and are compared exactly.
        String[][] pages = {
                {"faq", "https://vendor.example/android/faq/"},
                {"support", "http://vendor.example/support"},
                {"privacy_policy", "http://vendor.example/privacy/"}
        };
        for (String[] page : pages) {
            AppDriver.clickPreference(settings, page[0]);
            WebFragment web = AppDriver.find(main, WebFragment.class);
            assertNotNull(page[0], web);
            WebView webView = web.getView().findViewById(R.id.webView);
            // The WebView's shadow records the last URL the view was asked to load.
            assertEquals(page[1], shadowOf(webView).getLastLoadedUrl());
            // The web page's toolbar takes the title of the row that opened it.
            assertEquals(settings.findPreference(page[0]).getTitle(),
                    ((Toolbar) web.getView().findViewById(R.id.toolbar)).getTitle());

            // The toolbar's back arrow returns to settings.
            AppDriver.clickNavigation((Toolbar) web.getView().findViewById(R.id.toolbar));
            AppDriver.idle(50);
            // Each page must be closed before the next loop, so every pass starts again on the
            // settings screen.
            assertFalse(web.isAdded());
        }
    }

    @Test
    public void rateOpensTheStorePage() {
        AppDriver.clickPreference(settings, "rate");
        // The intent is read from the shadow's record of started activities.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // This is the same store URI that the rate prompt opens.
        assertEquals(Uri.parse("market://details?id=com.example.app"), intent.getData());
    }
}
