/*
 * Starts MainActivity under Robolectric in three ways and checks what it shows. A plain start puts
 * FmFragment in the main frame. A "newDocuments" list naming two rows inserted through
 * FileContract pushes both documents, so the back stack holds two entries with a
 * BaseDocumentFragment on top. Setting "error" with no documents shows an InfoDialogFragment under
 * the tag "MessageDialog". AppDriver starts the screens, and tearDown asks it to finish them after
 * each test.
 */
package com.belrelix.common.impl.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrelix.common.R;
import com.belrelix.common.impl.fragment.document.base.BaseDocumentFragment;
import com.belrelix.common.impl.fragment.fm.FmFragment;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import unnamed.AppDriver;
import unnamed.FileContract;
import unnamed.InfoDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.junit.Assert.assertTrue;

/** The launcher's start: the root file manager; the extras that the import hands on. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Closing the screens stops their tasks' listeners before the next test.
        AppDriver.finishAll();
    }

    @Test
    public void startShowsTheRootFileManager() throws Exception {
        MainActivity activity = AppDriver.startMain();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fram);
        // String.valueOf makes the failure message name the fragment that was found, or "null"
        // when the frame is empty.
        assertTrue(String.valueOf(fragment), fragment instanceof FmFragment);
    }

    @Test
    public void newDocumentsAreOpenedOneAfterAnother() throws Exception {
        ArrayList<BaseSaveDocumentRequest.DocCreationData> documents = new ArrayList<>();
        // Real inserts give ids of rows that exist, so the activity can load both documents.
        documents.add(new BaseSaveDocumentRequest.DocCreationData(insertDocument("first"), true));
        documents.add(new BaseSaveDocumentRequest.DocCreationData(insertDocument("second"), true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putParcelableArrayListExtra("newDocuments", documents);
        MainActivity activity = AppDriver.startMainController(intent).get();

        // Two entries for two documents means each was added as its own back stack transaction,
        // rather than one replacing the other.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_fram);
        assertTrue(String.valueOf(shown), shown instanceof BaseDocumentFragment);
    }

    @Test
    public void errorWithoutDocumentsShowsTheErrorDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("error", true);
        MainActivity activity = AppDriver.startMainController(intent).get();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("MessageDialog"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MessageDialog")
                instanceof InfoDialogFragment);
    }

    /**
     * Inserts a row with only the two title columns. title_lower gets the title unchanged, so
     * "first" goes into both. The method returns the id that ContentUris.parseId reads from the
     * last segment of the returned uri.
     */
    private static long insertDocument(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("title_lower", title);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(FileContract.FILE_URI, values));
    }
}
