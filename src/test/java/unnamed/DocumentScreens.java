package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.belrelix.common.R;
import com.belrelix.common.core.WorkServiceConnection;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;

/**
 * Test support for the document screens: the app started as a user starts it, and a document
 * opened the way the file manager opens it. Documents come from DocumentRows.
 */
public final class DocumentScreens {

    private DocumentScreens() {
    }

    /**
     * Starts MainActivity on the root file manager (without the start-up camera) with WorkService
     * reachable for the presenters' tasks.
     */
    public static ActivityController<MainActivity> startApp() {
        App.getDefaultPreferences().edit()
                .putBoolean("start_with_camera", false)
                .putBoolean("tipAddPagesNExportSaw", true)
                .commit();
        WorkServiceConnection.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Opens a document as the file manager does (FmBasePresenter.openDocumentPreview); its pages
     * load on WorkService's threads afterwards.
     */
    public static Fragment openDocument(FragmentActivity activity, long documentId) throws InterruptedException {
        Fragment fragment = DocumentFragmentFactory.createFragment(documentId);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fram, fragment)
                .addToBackStack("documentPreview")
                .commit();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /**
     * The added fragment of the given class name (in whichever container the screen put it), or
     * null.
     */
    public static Fragment shown(FragmentActivity activity, String simpleClassName) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded() && fragment.getClass().getSimpleName().equals(simpleClassName)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Lets time pass on the main looper (10 ms steps, as real time passes for the tasks on
     * WorkService's threads) until the condition holds, for at most thirty seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Taps the positive button of the shown confirm dialog of the given tag. */
    public static void confirm(FragmentActivity activity, String tag) {
        idle();
        AppCompatDialogFragment dialog = (AppCompatDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", dialog);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Lets posted work and short delays on the main looper run. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
