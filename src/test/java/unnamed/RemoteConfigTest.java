/*
 * Runs the app against a VendorServer to check how remote settings reach the preferences and drive
 * the email popup and the email upload. On start the app fetches the settings and the rate-review
 * config. The settings fill the showEmailPopup keys in App's default preferences, and the
 * rate-review config is stored as JSON in the component's preferences. Starts are counted on
 * currentAppStartCount to decide when the popup shows. A submitted or saved email is posted to the
 * server, isEmailUploaded marks success, and a connectivity broadcast retries an upload still
 * pending.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.EditText;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.dialog.settings.upload_my_email.UploadMyEmailDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.VendorServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote config at start, the email popup and the upload of my email, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private VendorServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // The email-popup and email keys are read from App's default preferences.
        prefs = App.getDefaultPreferences();
    }

    @After
    public void tearDown() {
        AppDriver.stopServer(server);
    }

    @Test
    public void startFetchesAndStoresBothConfigs() throws Exception {
        server.setEmailPopup(true, 3, 50);
        server.setRateReview(4, 2, 6, 20, true);
        AppDriver.startMain();
        SharedPreferences ratePrefs = App.get().getComponent().getDefaultPreferences();
        // Both fetches finish in the background, so the test waits until the popup threshold of 3
        // and the rate JSON are both stored.
        AppDriver.await(() -> prefs.getInt("showEmailPopupFirstTime", 0) == 3 && ratePrefs.contains("json"));

        assertTrue(prefs.getBoolean("showEmailPopup", false));
        assertEquals(50, prefs.getInt("showEmailPopupNextTime", 0));
        // The stored JSON is parsed back so each value the server sent can be checked on the
        // model.
        ExtendedRateReviewConfig config = ExtendedRateReviewConfig.fromJson(ratePrefs.getString("json", null));
        assertEquals(4, config.dailyShowLimit);
        assertEquals(2, config.version);
        // The logo is kept as the bare name the server sent.
        assertEquals(VendorServer.LOGO_NAME, config.logoUrl);
        assertTrue(config.exitFirstRate.alert);
        assertEquals(6, config.mailFirstRate.rateLimitLow);
        assertEquals(20, config.mailRateAfterUpdate.rateLimitHi);
        assertEquals("Rate", config.exitRateAfterUpdate.rateButtonTitle.get("EN"));
        // Each endpoint is hit exactly once for the one start.
        assertEquals(1, server.hits(VendorServer.SETTINGS_PATH));
        assertEquals(1, server.hits(VendorServer.RATE_REVIEW_PATH));
    }

    @Test
    public void popupShowsAtTheThresholdAndUploadsTheSubmittedEmail() throws Exception {
        server.setEmailPopup(true, 2, 100);
        // Prepared as if the popup is enabled with a threshold of 2 and one start already counted.
        prefs.edit().putBoolean("showEmailPopup", true).putInt("showEmailPopupFirstTime", 2)
                .putInt("currentAppStartCount", 1).commit();
        // Below the threshold a start is only counted.
        MainActivity first = AppDriver.startMain();
        assertNull(AppDriver.find(first, UploadMyEmailDialog.class));
        // This start raised the counter from 1 to 2.
        assertEquals(2, prefs.getInt("currentAppStartCount", 0));

        MainActivity main = AppDriver.startMain();
        UploadMyEmailDialog dialog = AppDriver.find(main, UploadMyEmailDialog.class);
        assertNotNull("email popup shown", dialog);
        assertTrue(prefs.getBoolean("showEmailPopupFirstTimeHappened", false));
        // After the popup shows, the counter reads 1 rather than 3.
        assertEquals(1, prefs.getInt("currentAppStartCount", 0));

        // The first press reveals the field, the second submits it.
        Button submit = dialog.getDialog().findViewById(R.id.upload_email_submit);
        EditText input = dialog.getDialog().findViewById(R.id.email_input);
        submit.performClick();
        AppDriver.idle(50);
        // "x@" has no domain, so validation sets an error on the field and nothing is sent.
        input.setText("x@");
        submit.performClick();
        AppDriver.idle(50);
        assertNotNull("invalid address refused", input.getError());

        input.setText("popup@example.com");
        submit.performClick();
        // The upload runs off the main thread; waiting on isEmailUploaded ensures it has finished.
        AppDriver.await(() -> prefs.getBoolean("isEmailUploaded", false));
        assertEquals("popup@example.com", prefs.getString("my_email", null));
        assertEquals("popup@example.com", server.getSubscriptions().get(0).get("email"));
        // The server records both the parsed email and the raw request body, which is the address
        // alone.
        assertEquals("POST body is the address", "popup@example.com", server.getSubscriptions().get(0).get("body"));
        // The thanks view shows, then the popup closes by itself.
        AppDriver.await(() -> dialog.getDialog() != null
                && dialog.getDialog().findViewById(R.id.upload_email_success).isShown());
        // Idles 2.1 seconds of app time so the popup can close itself.
        AppDriver.idle(2100);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void failedUploadIsRetriedWhenTheNetworkComesBack() throws Exception {
        // A saved email that has not been uploaded yet is what the connectivity broadcast retries.
        prefs.edit().putString("my_email", "late@example.com").putBoolean("isEmailUploaded", false).commit();
        MainActivity main = AppDriver.startMain();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network, so the network counts as up when the
        // broadcast arrives.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        server.setSubscribeFailing(true);
        // The connectivity broadcast is what starts the upload attempt.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.await(() -> server.hits(VendorServer.SUBSCRIBE_PATH) >= 1);
        // The refused attempt finishes on WorkService's thread right after the server answers.
        Thread.sleep(300);
        assertFalse(prefs.getBoolean("isEmailUploaded", true));

        // The second broadcast, with the server now accepting, must finish the pending upload.
        server.setSubscribeFailing(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.await(() -> prefs.getBoolean("isEmailUploaded", false));
        assertEquals("late@example.com", server.getSubscriptions().get(0).get("email"));
    }
}
