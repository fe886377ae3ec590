/*
 * Each test starts the main screen through AppDriver and opens settings from the root file
 * manager. It then clicks the dropbox, drive or evernote preference. Dropbox and Evernote start a
 * sign-in activity for a result; the test answers it through Robolectric's ShadowActivity. Drive
 * is connected by the click alone. A second click on a connected preference opens
 * DisconnectConfirmDialog; its positive button clears the stored sign-in and the "connected"
 * summary. The clouds act only while ReviewController is active. One test shows that the flag is
 * read when a preference is clicked, not when the screen opens.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.belrelix.common.R;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.android.LocalDropboxAccount;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.login.EvernoteLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting and disconnecting the clouds on the settings screen, opened from the root file
 * manager. The sign-ins are the local stand-ins (the services can't be reached here).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPreferenceFragmentTest {

    /**
     * The licence, Dropbox's pending result and the Evernote session are static, so each is reset
     * before the next test.
     */
    @After
    public void tearDown() {
        ReviewController.setActive(false);
        AuthActivity.result = null;
        if (EvernoteSession.getInstance() != null) {
            EvernoteSession.getInstance().logOut();
        }
    }

    @Test
    public void dropboxConnectsWithItsSignInAndDisconnectsAfterTheConfirm() throws Exception {
        // The licence is turned on here before settings open; a later test turns it on after they
        // open.
        MainActivity main = AppDriver.startMain();
        ReviewController.setActive(true);
        PreferenceFragmentCompat settings = AppDriver.openSettings(main);

        AppDriver.clickPreference(settings, "dropbox");
        // The sign-in is expected with request code 6 and AuthActivity as the target.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(6, signIn.requestCode);
        assertEquals(AuthActivity.class.getName(), signIn.intent.getComponent().getClassName());
        LocalDropboxAccount.signIn();
        // receiveResult finds the request code recorded for this intent, so the screen's
        // onActivityResult sees code 6 with RESULT_OK.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null);

        assertEquals(LocalDropboxAccount.ACCESS_TOKEN, App.getDefaultPreferences().getString("dropbox-token", null));
        assertEquals(main.getString(R.string.connected), settings.findPreference("dropbox").getSummary());

        disconnect(main, settings, "dropbox");
        assertNull(App.getDefaultPreferences().getString("dropbox-token", null));
        assertNull(settings.findPreference("dropbox").getSummary());
    }

    @Test
    public void driveConnectsAndDisconnectsAfterTheConfirm() throws Exception {
        MainActivity main = AppDriver.startMain();
        ReviewController.setActive(true);
        PreferenceFragmentCompat settings = AppDriver.openSettings(main);

        // Drive starts no sign-in activity; the click alone marks it authorized.
        AppDriver.clickPreference(settings, "drive");

        assertTrue(App.getDefaultPreferences().getBoolean("driveAuthorized", false));
        assertEquals(main.getString(R.string.connected), settings.findPreference("drive").getSummary());

        disconnect(main, settings, "drive");
        // After disconnect the key is removed, not set to false.
        assertFalse(App.getDefaultPreferences().contains("driveAuthorized"));
        assertNull(settings.findPreference("drive").getSummary());
    }

    @Test
    public void evernoteConnectsWithItsSignInAndDisconnectsAfterTheConfirm() throws Exception {
        MainActivity main = AppDriver.startMain();
        ReviewController.setActive(true);
        PreferenceFragmentCompat settings = AppDriver.openSettings(main);

        AppDriver.clickPreference(settings, "evernote");
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        // Evernote's session starts its own sign-in, expected with request code 14390.
        assertEquals(14390, signIn.requestCode);
        signInWithTheLoginScreen(main, signIn);

        assertTrue(EvernoteSession.getInstance().isLoggedIn());
        assertEquals(main.getString(R.string.connected), settings.findPreference("evernote").getSummary());

        disconnect(main, settings, "evernote");
        assertFalse(EvernoteSession.getInstance().isLoggedIn());
        assertNull(settings.findPreference("evernote").getSummary());
    }

    @Test
    public void cloudsNeedTheLicence() throws Exception {
        MainActivity main = AppDriver.startMain();
        PreferenceFragmentCompat settings = AppDriver.openSettings(main);

        AppDriver.clickPreference(settings, "dropbox");
        AppDriver.clickPreference(settings, "drive");

        // null means no activity was started for a result.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertFalse(App.getDefaultPreferences().getBoolean("driveAuthorized", false));
    }

    @Test
    public void aLicenceGrantedAfterTheScreenOpenedUnlocksTheClouds() throws Exception {
        MainActivity main = AppDriver.startMain();
        PreferenceFragmentCompat settings = AppDriver.openSettings(main);
        // The licence is turned on only after the settings screen exists. The click still starts
        // Dropbox's sign-in, so the check happens at click time.
        ReviewController.setActive(true);

        AppDriver.clickPreference(settings, "dropbox");

        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(6, signIn.requestCode);
    }

    /**
     * The click on a connected preference must show the confirm dialog; nothing is cleared until
     * its positive button is pressed. The idle lets the result of that press reach the preferences
     * and the summary.
     */
    private static void disconnect(MainActivity main, PreferenceFragmentCompat settings, String key) {
        AppDriver.clickPreference(settings, key);
        DisconnectConfirmDialog confirm = AppDriver.find(main, DisconnectConfirmDialog.class);
        assertNotNull("disconnect asks first", confirm);
        ((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(50);
    }

    /** The sign-in screen Evernote's session starts (its local stand-in), its answer handed back. */
    static void signInWithTheLoginScreen(MainActivity main, ShadowActivity.IntentForResult signIn) {
        // Package-private, so other tests in this package can reuse it. The started intent must
        // target Evernote's login activity.
        assertEquals(EvernoteLoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // The login activity is built from the same intent. setup runs it, and it is expected to
        // have finished already with a result.
        EvernoteLoginActivity login = Robolectric.buildActivity(EvernoteLoginActivity.class, signIn.intent).setup().get();
        assertTrue(login.isFinishing());
        // The login activity's result code and intent are handed back to the main screen under the
        // original request, as the platform would after the sign-in closes.
        shadowOf(main).receiveResult(signIn.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppDriver.idle(50);
    }
}
