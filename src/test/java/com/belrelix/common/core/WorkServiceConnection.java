package com.belrelix.common.core;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteCursor;

import com.belrelix.common.impl.application.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.ParserFactory;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: Robolectric binds no service by itself, so this creates the app's WorkService and
 * hands its binder to every bindService, as Android would; and waits for work that the service's
 * threads post back to the main looper. On a device ContentResolver.query hands back the platform's
 * CursorWrapperInner, which the app's cache registers; under Robolectric it is the provider's own
 * SQLiteCursor, so that class is registered too, or RoboSpice stalls on cache-keyed queries.
 */
public final class WorkServiceConnection {

    private WorkServiceConnection() {
    }

    public static WorkService install() {
        Application app = RuntimeEnvironment.getApplication();
        App.get().getComponent().getParser().addPersister(
                new ParserFactory(app, Collections.<Class<?>>singletonList(SQLiteCursor.class), 1024));
        WorkService service = Robolectric.setupService(WorkService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, WorkService.class), service.onBind(new Intent(app, WorkService.class)));
        return service;
    }

    /** Runs the main looper until the condition holds, for at most thirty seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
