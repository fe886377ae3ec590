/*
 * Carries one file-manager entry, either a file or a folder, with its parent id, ordering
 * position, size, creation time, password and pages, and moves it between Android components as a
 * Parcel. The normal constructor and the Parcel constructor fill the same fields. writeToParcel
 * must write them in exactly the order the Parcel constructor reads them, or every later field is
 * read from the wrong bytes.
 */
package com.belrelix.common.core.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BaseFmFile implements Parcelable {
    /**
     * This is the only non-final field, so the id can be assigned after construction.
     */
    public long fileId;
    public final long parentId;
    public final String title;
    public final int position;
    public final boolean isFolder;
    public final long size;
    public final long creationTime;
    public final String password;
    /**
     * Never null. The constructor copies the given pages into this list and leaves it empty when
     * null is passed.
     */
    public final ArrayList<Page> pages = new ArrayList<>();

    public BaseFmFile(long fileId, long parendId, String title, int position, boolean isFolder,
                      long size, long creationTime, String password, ArrayList<Page> pages) {
        this.fileId = fileId;
        this.parentId = parendId;
        this.title = title;
        this.position = position;
        this.isFolder = isFolder;
        this.size = size;
        this.creationTime = creationTime;
        this.password = password;
        if (pages != null) {
            this.pages.addAll(pages);
        }
    }

    protected BaseFmFile(Parcel in) {
        this.fileId = in.readLong();
        this.parentId = in.readLong();
        this.title = in.readString();
        this.position = in.readInt();
        this.isFolder = (in.readByte() != 0);
        this.size = in.readLong();
        this.creationTime = in.readLong();
        this.password = in.readString();
        // Pages are read last, matching the final writeTypedList in writeToParcel, and each one is
        // rebuilt through Page.CREATOR.
        in.readTypedList(pages, Page.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(fileId);
        dest.writeLong(parentId);
        dest.writeString(title);
        dest.writeInt(position);
        dest.writeByte((byte) (isFolder ? 1 : 0));
        dest.writeLong(size);
        dest.writeLong(creationTime);
        dest.writeString(password);
        dest.writeTypedList(pages);
    }

    public static final Parcelable.Creator<BaseFmFile> CREATOR = new Parcelable.Creator<BaseFmFile>() {
        public BaseFmFile createFromParcel(Parcel in) {
            return new BaseFmFile(in);
        }

        public BaseFmFile[] newArray(int size) {
            return new BaseFmFile[size];
        }
    };
}
