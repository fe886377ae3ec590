/*
 * Builds file-manager entries from a database cursor row or a Parcel, adding no fields beyond
 * BaseFmFile. fromCursor maps named columns onto the shared constructor. The class's own CREATOR
 * makes unparcelled objects come back as FmFile rather than as the base type.
 */
package com.belrelix.common.core.pojo;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FmFile extends BaseFmFile implements Parcelable {

    /**
     * Every named column must exist in the cursor. is_folder counts as a folder only when it
     * equals 1, and pages are not loaded, so the page list stays empty.
     */
    public static FmFile fromCursor(Cursor cursor) {
        return new FmFile(
                cursor.getLong(cursor.getColumnIndex("_id")),
                cursor.getLong(cursor.getColumnIndex("parent_id")),
                cursor.getString(cursor.getColumnIndex("title")),
                cursor.getInt(cursor.getColumnIndex("position")),
                cursor.getInt(cursor.getColumnIndex("is_folder")) == 1,
                cursor.getLong(cursor.getColumnIndex("size")),
                cursor.getLong(cursor.getColumnIndex("creation_timestamp")),
                cursor.getString(cursor.getColumnIndex("password")),
                null);
    }

    public FmFile(long fileId, long parendId, String title, int position, boolean isFolder,
                  long size, long creationTime, String password, ArrayList<Page> pages) {
        super(fileId, parendId, title, position, isFolder, size, creationTime, password, pages);
    }

    protected FmFile(Parcel in) {
        super(in);
    }


    public static class FmFileList extends ArrayList<FmFile> {
    }


    public static final Parcelable.Creator<FmFile> CREATOR = new Parcelable.Creator<FmFile>() {
        public FmFile createFromParcel(Parcel in) {
            return new FmFile(in);
        }

        public FmFile[] newArray(int size) {
            return new FmFile[size];
        }
    };
}
