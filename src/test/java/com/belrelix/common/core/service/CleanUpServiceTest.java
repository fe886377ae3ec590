/*
 * Checks two services the app starts apart from its screens. The first test makes two image files,
 * one referenced by a page row and one that no row names. It then drives the main screen through
 * start and finish and takes the service intent Robolectric recorded. It runs that intent
 * synchronously and checks that only the unreferenced file is gone. The second test refreshes the
 * push token and expects the app to be registered with PushRegistry.
 */
package com.belrelix.common.core.service;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;

import com.belrelix.common.core.fcm.InstanceIDListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.AppDriver;
import unnamed.FileContract;
import unnamed.FileUtils;
import unnamed.PageContract;
import unnamed.PushRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The services that the app starts besides its screens. */
@RunWith(RobolectricTestRunner.class)
public class CleanUpServiceTest {

    @Test
    public void startRemovesPageFilesThatNoRowReferences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File kept = new File(FileUtils.getProcessedDirectory(app), "kept.jpg");
        File orphan = new File(FileUtils.getTempDirectory(app), "orphan.jpg");
        assertTrue(kept.createNewFile());
        assertTrue(orphan.createNewFile());
        ContentValues document = new ContentValues();
        document.put("title", "doc");
        long documentId = ContentUris.parseId(app.getContentResolver().insert(FileContract.FILE_URI, document));
        ContentValues page = new ContentValues();
        page.put("document_id", documentId);
        // The page stores the kept file's full path, which is what links the file to a row.
        page.put("processed", kept.getPath());
        app.getContentResolver().insert(PageContract.pageUri, page);

        AppDriver.startMain();
        AppDriver.finishAll();
        // Robolectric only records started services; the intent must be CleanUpService's.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CleanUpService.class.getName(), started.getComponent().getClassName());
        // Runs the service's intent handling on the test thread, so the file checks below see its
        // result at once.
        Robolectric.buildIntentService(CleanUpService.class, started).handleIntent();

        assertTrue(kept.exists());
        assertFalse(orphan.exists());
    }

    @Test
    public void newPushTokenRegistersTheApp() {
        Robolectric.setupService(InstanceIDListenerService.class).onTokenRefresh();
        assertTrue(PushRegistry.getInstance().isRegistered("scannerPro"));
    }
}
