/*
 * Checks that a task sent through a SpiceManager reaches the app's WorkService and that its
 * listener gets a cursor over the provider's rows. One file row is inserted through the content
 * resolver first. The task is queued, and the main looper is pumped until one of the listener's
 * two callbacks has stored its argument. The service connection must be installed before the
 * manager starts, or the bind that start makes has no binder to connect to.
 */
package com.belrelix.common.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.FileContract;
import unnamed.QueryTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A task runs through a SpiceManager on the app's WorkService and its listener gets the result. */
@RunWith(RobolectricTestRunner.class)
public class WorkServiceTest {

    @Test
    public void taskRunsOnWorkServiceAndListenerGetsResult() throws Exception {
        WorkServiceConnection.install();
        ContentValues values = new ContentValues();
        values.put("title", "Invoice");
        values.put("title_lower", "invoice");
        RuntimeEnvironment.getApplication().getContentResolver().insert(FileContract.FILE_URI, values);

        SpiceManager spiceManager = new SpiceManager(WorkService.class);
        spiceManager.start(RuntimeEnvironment.getApplication());
        // Holds the cursor on success or the SpiceException on failure. It stays null until either
        // callback has run, which is the condition the wait below checks.
        AtomicReference<Object> result = new AtomicReference<>();
        spiceManager.execute(new QueryTask(FileContract.FILE_URI, new String[]{"title"}, null, null, null),
                new RequestListener<Cursor>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        result.set(spiceException);
                    }

                    @Override
                    public void onRequestSuccess(Cursor cursor) {
                        result.set(cursor);
                    }
                });
        // The result comes back on the main looper, so the looper has to be idled. If neither
        // callback runs within thirty seconds, await throws an AssertionError.
        WorkServiceConnection.await(() -> result.get() != null);

        // The message is the stored object as text, so a failed request shows its exception
        // instead of just a type mismatch.
        assertTrue(String.valueOf(result.get()), result.get() instanceof Cursor);
        Cursor cursor = (Cursor) result.get();
        assertTrue(cursor.moveToFirst());
        assertEquals("Invoice", cursor.getString(0));
        // Stops the manager so its binding to the service is released at the end of the test.
        spiceManager.shouldStop();
    }
}
