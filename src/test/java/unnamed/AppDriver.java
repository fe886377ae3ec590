package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belrelix.common.R;
import com.belrelix.common.core.WorkServiceConnection;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.fragment.fm.FmFragment;

import com.octo.android.robospice.SpiceManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import server.VendorServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the settings, pin and remote-config tests: starts the app's main screen with
 * the stand-in vendor server behind the vendor addresses, finds its fragments and clicks what a
 * user clicks.
 */
public final class AppDriver {

    private static final List<ActivityController<MainActivity>> STARTED = new ArrayList<>();

    private AppDriver() {
    }

    /** Starts the stand-in vendor server and points the app's vendor addresses at it. */
    public static VendorServer startServer() throws Exception {
        VendorServer server = VendorServer.start();
        System.setProperty(BaseUrls.PROPERTY, server.getBaseUrl());
        return server;
    }

    public static void stopServer(VendorServer server) {
        finishAll();
        System.clearProperty(BaseUrls.PROPERTY);
        if (server != null) {
            server.close();
        }
    }

    /** Starts MainActivity as the launcher does, with WorkService bindable. */
    public static MainActivity startMain() throws Exception {
        return startMainController().get();
    }

    public static ActivityController<MainActivity> startMainController() throws Exception {
        return startMainController(null);
    }

    /** Starts MainActivity with the given intent (null: as the launcher does). */
    public static ActivityController<MainActivity> startMainController(Intent intent) throws Exception {
        WorkServiceConnection.install();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        STARTED.add(main);
        idle(50);
        return main;
    }

    /**
     * Closes every main screen a test started, so none stays subscribed to the app's event bus
     * for the next test.
     */
    public static void finishAll() {
        for (ActivityController<MainActivity> main : STARTED) {
            try {
                if (!main.get().isDestroyed()) {
                    main.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that fails to close must not hide the test's own result
            }
        }
        STARTED.clear();
    }

    /** Runs the main looper forward by ms milliseconds (delayed posts included). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (work on WorkService's threads included). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        WorkServiceConnection.await(condition);
    }

    /**
     * Runs the main looper until the screen's presenter has bound WorkService, as it has by the
     * time a user acts on the screen. A screen left before that leaves RoboSpice's binding thread
     * behind, and that thread sends the tasks of the next start without their listeners.
     */
    public static void awaitBound(BasePresenter<?> screen) throws InterruptedException {
        SpiceManager tasks = screen.getServiceHelper();
        // The presenter binds shortly after it starts.
        DocumentScreens.await(tasks::isStarted);
        // A cache command runs only once the service is bound.
        Future<?> bound = tasks.getAllCacheKeys(Object.class);
        await(bound::isDone);
    }

    /** The first added fragment of the given class, or null. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Opens settings the way the user does: the navigation icon of the root file manager. */
    public static PreferenceFragmentCompat openSettings(MainActivity main) {
        FmFragment fm = find(main, FmFragment.class);
        assertNotNull("root file manager", fm);
        clickNavigation((Toolbar) fm.getView().findViewById(R.id.toolbar));
        idle(50);
        SettingsFragment<?, ?> settings = find(main, SettingsFragment.class);
        assertNotNull("settings screen", settings);
        return settings;
    }

    /** Clicks a preference of a settings screen as a tap on its row does. */
    public static void clickPreference(PreferenceFragmentCompat screen, String key) {
        screen.findPreference(key).performClick();
        idle(50);
    }

    public static void clickNavigation(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
                return;
            }
        }
        fail("toolbar has no navigation button");
    }

    /** The view under root whose tag is tag, clicked. */
    public static void clickTag(View root, Object tag) {
        View view = root.findViewWithTag(tag);
        assertNotNull("no view tagged " + tag, view);
        view.performClick();
    }

    /** The first view of the given class under root, or null. */
    public static <T extends View> T findView(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
