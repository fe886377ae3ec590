/*
 * Robolectric tests of the app-wide pin. From the passcode settings the pin is set, changed and
 * removed. At start, a stored pin makes the main screen open the pin screen, and cancelling that
 * screen closes the app. MainActivity starts the pin screen for a result; the tests take that
 * intent from main's shadow, build the pin screen from it, type through type(), and hand its
 * result back with receiveResult. The stored pin lives in the default preferences under
 * "password", which each test reads or writes directly, and tearDown finishes every activity
 * AppDriver opened.
 */
package com.belrelix.common.impl.activity.pincode.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.view.View;

import com.belrelix.common.R;
import com.belrelix.common.core.widget.PinEntryView;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppDriver;
import unnamed.PasscodeSettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app pin: set, changed and removed from the passcode settings; asked for at start. */
@RunWith(RobolectricTestRunner.class)
public class AppPinCodeActivityTest {

    @After
    public void tearDown() {
        AppDriver.finishAll();
    }

    /** Types the digits on the pin screen's keyboard and waits out the entry's confirm delay. */
    private static void type(AppPinCodeActivity pinScreen, String digits) {
        // Keys are found by tag inside the keyboard view, so each character of digits becomes one
        // key tap; for example "1234" is four separate taps.
        View keyboard = pinScreen.findViewById(R.id.keyboardView);
        for (char digit : digits.toCharArray()) {
            AppDriver.clickTag(keyboard, String.valueOf(digit));
        }
        // Without this 500 ms idle the entry's delayed check has not run yet, so the screen would
        // not have finished or cleared when the caller asserts.
        AppDriver.idle(500);
    }

    /** Runs the pin screen that main started for a result, typing each entry in turn. */
    private static void answerPinScreen(ActivityController<MainActivity> controller, int expectedMode,
                                        String... entries) {
        // Main is paused as Android pauses it under a started activity, so the later resume after
        // receiveResult follows the real order, where the result arrives before onResume.
        MainActivity main = controller.pause().get();
        // This takes the intent off main's queue of started-for-result activities. A second call
        // reads the next one, so each settings click is expected to start exactly one pin screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("pin screen started", started);
        assertEquals(AppPinCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        // The -1 default makes a missing "mode" extra fail the check instead of matching.
        assertEquals(expectedMode, started.intent.getIntExtra("mode", -1));
        AppPinCodeActivity pinScreen = Robolectric.buildActivity(AppPinCodeActivity.class, started.intent).setup().get();
        for (String entry : entries) {
            type(pinScreen, entry);
        }
        // A screen still open after the last entry means an entry was refused where acceptance was
        // expected.
        assertTrue("pin screen finished", pinScreen.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(pinScreen).getResultCode(),
                shadowOf(pinScreen).getResultIntent());
        controller.resume();
        // This lets work posted while handling the result run before the caller checks the
        // preference and the switch.
        AppDriver.idle(50);
    }

    @Test
    public void pinIsSetChangedAndRemovedFromPasscodeSettings() throws Exception {
        ActivityController<MainActivity> controller = AppDriver.startMainController();
        MainActivity main = controller.get();
        PreferenceFragmentCompat settings = AppDriver.openSettings(main);
        AppDriver.clickPreference(settings, "app_passcode");
        PasscodeSettingsFragment passcode = AppDriver.find(main, PasscodeSettingsFragment.class);
        assertNotNull(passcode);
        SwitchPreferenceCompat passcodeSwitch = (SwitchPreferenceCompat) passcode.findPreference("passcode");

        // Set: the pin is entered twice.
        AppDriver.clickPreference(passcode, "passcode");
        // In mode 0 the first "1234" chooses the pin and the second confirms it, so "1234" is
        // stored.
        answerPinScreen(controller, 0, "1234", "1234");
        assertEquals("1234", App.getDefaultPreferences().getString("password", null));
        assertTrue(passcodeSwitch.isChecked());

        // Change: a wrong old pin is refused, then the old pin and the new one twice.
        AppDriver.clickPreference(passcode, "changePasswordCode");
        // In mode 2, "9999" does not match the stored "1234" and is refused, then "1234" passes.
        // "5678" typed twice sets the new pin; only the four entries together finish the screen.
        answerPinScreen(controller, 2, "9999", "1234", "5678", "5678");
        assertEquals("5678", App.getDefaultPreferences().getString("password", null));

        // Remove: the current pin once.
        AppDriver.clickPreference(passcode, "passcode");
        // Mode 3 takes the current pin once; afterwards the key is absent rather than blank, and
        // the switch is off.
        answerPinScreen(controller, 3, "5678");
        assertNull(App.getDefaultPreferences().getString("password", null));
        assertFalse(passcodeSwitch.isChecked());
    }

    @Test
    public void startAsksForThePinAndOnlyTheRightOneLetsIn() throws Exception {
        // commit, not apply, so the pin is written before main reads it at start.
        App.getDefaultPreferences().edit().putString("password", "2468").commit();
        MainActivity main = AppDriver.startMain();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AppPinCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        // At start the pin screen opens in mode 1 with request code 3, unlike the settings flows.
        assertEquals(1, started.intent.getIntExtra("mode", -1));
        assertEquals(3, started.requestCode);
        AppPinCodeActivity pinScreen = Robolectric.buildActivity(AppPinCodeActivity.class, started.intent).setup().get();

        type(pinScreen, "1111");
        assertFalse("a wrong pin is refused", pinScreen.isFinishing());
        PinEntryView entry = pinScreen.findViewById(R.id.pinCodeEntry);
        // A refused pin leaves the entry empty, so the next attempt starts from nothing.
        assertEquals("", entry.getText().toString());

        type(pinScreen, "2468");
        assertTrue(pinScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pinScreen).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pinScreen).getResultIntent());
        // Delivering RESULT_OK keeps main running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingThePinScreenClosesTheApp() throws Exception {
        App.getDefaultPreferences().edit().putString("password", "2468").commit();
        MainActivity main = AppDriver.startMain();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AppPinCodeActivity pinScreen = Robolectric.buildActivity(AppPinCodeActivity.class, started.intent).setup().get();

        // With nothing typed, the delete key cancels the screen.
        AppDriver.clickTag(pinScreen.findViewById(R.id.keyboardView), "delete");
        // With the entry empty, delete cancels the screen instead of erasing a digit.
        assertTrue(pinScreen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pinScreen).getResultCode());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        // A cancelled pin screen at start finishes main.
        assertTrue(main.isFinishing());
    }
}
