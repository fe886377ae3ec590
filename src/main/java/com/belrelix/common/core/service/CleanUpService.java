/*
 * Removes files from the app's temp, processed and signatures directories that no stored page
 * refers to. It lists the files on disk and collects every path the page rows reference: the
 * original, processed and unsigned processed files, plus each signature file parsed from the row's
 * JSON. It then subtracts the referenced paths from the disk list and deletes what remains,
 * counting only deletions that succeed. The public static helpers take the same arguments that the
 * consumer factories receive. IntentService runs each intent on its worker thread.
 */
package com.belrelix.common.core.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.belrelix.common.core.pojo.Page;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

import com.annimon.stream.Stream;

import unnamed.AppHelper;
import unnamed.CleanUpFilesConsumer;
import unnamed.CleanUpIdsConsumer;
import unnamed.CleanUpSignaturesConsumer;
import unnamed.CleanUpTask;
import unnamed.CursorRowUtils;
import unnamed.FileUtils;
import unnamed.PageContract;
import unnamed.QueryTask;

public class CleanUpService extends IntentService {

    private static final String TAG = "CleanUpService";

    /**
     * These projection columns are the ones collectStoredPaths reads by name from each row.
     */
    private static final String[] columnNames = {
            "original",
            "processed",
            "no_sign_processed",
            "signatures"
    };

    public CleanUpService() {
        super("CleanUpService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent: " + intent.getAction());

        // Any exception ends the whole pass, and if the file listing or the page query fails,
        // nothing is deleted.
        try {
            // Delete every file on disk that no stored page refers to
            ArrayList<String> filesOnDisk = getFilesOnDisk();
            ArrayList<String> filesFromDb = getStoredFilePaths();
            // removeAll matches with String.equals, so a file is kept only if a stored path is
            // spelled exactly as its listed path.
            filesOnDisk.removeAll(filesFromDb);
            // A one-element array serves as a mutable counter that can be handed to the consumer.
            int[] cleanedCount = new int[]{0};
            Stream.of(filesOnDisk)
                    .forEach(CleanUpIdsConsumer.create(cleanedCount));
            Log.i(TAG, "Cleaned: " + cleanedCount[0]);
        } catch (Exception e) {
            Log.e(TAG, "onHandleIntent: ", e);
        }
    }

    /**
     * Counts a file only when FileUtils.deleteFile reports success, so with 3 orphans of which 2
     * are deleted the log shows "Cleaned: 2".
     */
    public static void countDeleted(int[] cleanedCount, String file) {
        if (FileUtils.deleteFile(file)) {
            cleanedCount[0]++;
        }
    }

    private ArrayList<String> getStoredFilePaths() throws Exception {
        // Queries the page content URI for the four path columns, with no selection, arguments or
        // sort order.
        Cursor cursor = new QueryTask(PageContract.pageUri, columnNames, null, null, null).loadDataFromNetwork();
        ArrayList<String> storedFilePaths = new ArrayList<>();
        CursorRowUtils.forEachRow(cursor, true,
                CleanUpTask.create(cursor, storedFilePaths));
        return storedFilePaths;
    }

    /**
     * Adds each non-empty path column of the current row to the list, and TextUtils.isEmpty treats
     * null the same as empty.
     */
    public static void collectStoredPaths(Cursor cursor, ArrayList<String> storedFilePaths) {
        String originalPath = cursor.getString(cursor.getColumnIndex("original"));
        String processedWithSignature = cursor.getString(cursor.getColumnIndex("processed"));
        String processedNoSignature = cursor.getString(cursor.getColumnIndex("no_sign_processed"));
        String signaturesJson = cursor.getString(cursor.getColumnIndex("signatures"));
        if (!TextUtils.isEmpty(originalPath)) {
            storedFilePaths.add(originalPath);
        }
        if (!TextUtils.isEmpty(processedWithSignature)) {
            storedFilePaths.add(processedWithSignature);
        }
        if (!TextUtils.isEmpty(processedNoSignature)) {
            storedFilePaths.add(processedNoSignature);
        }
        // If the signatures JSON fails to parse, the error is logged and the row's other paths are
        // still collected, but none of its signature files are added.
        if (!TextUtils.isEmpty(signaturesJson)) {
            try {
                Stream.of(Page.Signature.fromJson(signaturesJson))
                        .forEach(CleanUpSignaturesConsumer.create(storedFilePaths));
            } catch (JSONException e) {
                Log.e(TAG, "onHandleIntent: ", e);
            }
        }
    }

    public static void addSignatureFile(ArrayList<String> storedPaths, Page.Signature signature) {
        storedPaths.add(signature.path);
    }

    private ArrayList<String> getFilesOnDisk() {
        // Merges the entries of all three directories into a single array before their paths are
        // collected.
        File[] files = AppHelper.concatArrays(
                new File(FileUtils.getTempDirectory(getApplicationContext())).listFiles(),
                new File(FileUtils.getProcessedDirectory(getApplicationContext())).listFiles(),
                new File(FileUtils.getSignaturesDirectory(getApplicationContext())).listFiles()
        );
        // The array length only sizes the list's initial capacity.
        ArrayList<String> filesOnDisk = new ArrayList<>(files.length);
        Stream.of(files)
                .forEach(CleanUpFilesConsumer.create(filesOnDisk));
        return filesOnDisk;
    }

    public static void addFilePath(ArrayList<String> filesOnDisk, File file) {
        filesOnDisk.add(file.getPath());
    }
}
