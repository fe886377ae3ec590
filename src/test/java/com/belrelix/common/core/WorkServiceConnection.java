package com.belrelix.common.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: Robolectric binds no service by itself, so this creates the app's WorkService and
 * hands its binder to every bindService, as Android would; and waits for work that the service's
 * threads post back to the main looper.
 */
public final class WorkServiceConnection {

    private WorkServiceConnection() {
    }

    public static WorkService install() {
        Application app = RuntimeEnvironment.getApplication();
        WorkService service = Robolectric.setupService(WorkService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WorkService.class), service.onBind(new Intent(app, WorkService.class)));
        return service;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
