/*
 * Serves a static list of path and folder pairs, filled by add() and read by query(), once
 * Robolectric registers the provider for the media store authority. onCreate clears the list, so
 * images added before the provider is set up are lost. setUp in MultipleImagePickerActivityTest
 * registers the provider first and adds images after.
 */
package com.belrelix.common.impl.activity.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: the device's media store for images, holding the images the test adds, newest
 * first, and filtering by folder (bucket) as the real one does.
 */
public class GalleryProvider extends ContentProvider {
    private static final List<String[]> images = new ArrayList<>();

    /** Adds an image, newer than every image added before. */
    public static void add(String path, String folder) {
        // Inserting at the front keeps the newest first: after adding a, b and c, the list reads
        // c, b, a.
        images.add(0, new String[]{path, folder});
    }

    @Override
    public boolean onCreate() {
        images.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] image : images) {
            // Only a selection of the bucket name equal to its first argument is understood, and
            // rows of other folders are skipped. Any other non-null selection skips every row, and
            // a null selection keeps them all.
            if (selection != null && !(selection.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?")
                    && image[1].equals(selectionArgs[0]))) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // DATA columns get the path, and every other column gets the folder name.
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? image[0] : image[1];
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
