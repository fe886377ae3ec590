/*
 * Turns an Android Uri into a filesystem path. Storage-framework document URIs are recognised by
 * provider authority and mapped to the external storage root, the public downloads table or a
 * MediaStore table. Other content URIs are queried directly for the _data column, and file URIs
 * give their path; anything else yields null.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class UriPathResolver {

    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        int sdk = Build.VERSION.SDK_INT;
        // Document URIs are handled only from KitKat on; a document URI from another authority, or
        // one that matches no branch below, returns null rather than trying the content query.
        if (sdk >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, contentUri)) {
            if (isExternalStorageDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                // Document ids take the form type:path, e.g. "primary:DCIM/a.jpg" resolves to the
                // external storage directory + "/DCIM/a.jpg"; other volumes are not resolved.
                String[] split = docId.split(":");
                String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }

            } else if (isDownloadsDocument(contentUri)) {
                String id = DocumentsContract.getDocumentId(contentUri);
                // The document id must be numeric, since Long.valueOf throws NumberFormatException
                // otherwise.
                Uri contentUri2 = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentUri2, null, null);
            } else if (isMediaDocument(contentUri)) {
                String docId = DocumentsContract.getDocumentId(contentUri);
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri2 = null;
                if ("image".equals(type)) {
                    contentUri2 = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri2 = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri2 = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri2 == null) {
                    return null;
                }
                // E.g. id "image:42" queries the Images table with _id = 42.
                String selection = "_id=?";
                String[] selectionArgs = new String[] {
                        split[1]
                };
                return getDataColumn(context, contentUri2, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            return getDataColumn(context, contentUri, null, null);
        } else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        return null;
    }

    /**
     * Returns the _data column of the first row matching selection, or null when the query yields
     * no cursor or no rows; the cursor is closed in every case. getColumnIndexOrThrow throws
     * IllegalArgumentException when the provider has no _data column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
