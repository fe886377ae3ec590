/*
 * Models one scanned page: its ids, position and output page format; the paths of its original,
 * processed and unsigned processed images; its crop draw points, image adjustment settings, size
 * and placed signatures. A page is loaded from a database row with fromCursor, written back with
 * toContentValues, sent between components as a Parcel, or duplicated with copy. Draw points and
 * signatures are stored in the database as JSON strings through DrawPoint and Signature. Two pages
 * count as equal when their original paths are equal.
 */
package com.belrelix.common.core.pojo;

import com.belrelix.common.R;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.belrelix.common.core.pojo.MatData.DrawPoint;
import com.belrelix.common.impl.application.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Bounds;
import com.annimon.stream.Stream;

public class Page implements Parcelable {

    /**
     * -1 marks a page that has no id yet, and toContentValues then omits the _id key.
     */
    public long pageId = -1;
    public long documentId = -1;
    public int position;
    public PageFormat format = PageFormat.ORIGINAL;
    public String original;
    public String processed;
    public String noSignProcessed;
    /**
     * Because the list itself is final, fromCursor, the Parcel constructor and copy all fill it in
     * place.
     */
    public final ArrayList<DrawPoint> drawPoints = new ArrayList<>(4);
    public final ImageProcParams imageParams;
    public boolean selected;
    public long size;
    public final ArrayList<Signature> signatures = new ArrayList<>();

    public static final class PageList extends ArrayList<Page> {
        public PageList() {}

        public PageList(Collection<? extends Page> c) {
            super(c);
        }

        public String formatTotalSize(Context context) {
            // A one-element array serves as a mutable total, because a lambda cannot assign a
            // captured local variable.
            final long[] totalSize = new long[]{0};
            Stream.of(this).forEach(page -> addPageSize(totalSize, page));
            // An empty list formats a total of 0.
            return Formatter.formatFileSize(context, totalSize[0]);
        }

        public static void addPageSize(long[] totalSize, Page page) {
            totalSize[0] += page.size;
        }
    }

    public static Page fromCursor(Cursor cursor) throws JSONException {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        Page page = new Page();
        page.pageId = values.getAsLong("_id");
        page.documentId = values.getAsLong("document_id");
        page.position = values.getAsInteger("position");
        // The format is stored as the enum ordinal, so reordering the PageFormat constants changes
        // what saved rows mean.
        page.format = PageFormat.values()[values.getAsInteger("format")];
        page.original = values.getAsString("original");
        page.processed = values.getAsString("processed");
        page.noSignProcessed = values.getAsString("no_sign_processed");
        // A null or empty crop_data column yields no points, and the same holds for the signatures
        // column below.
        page.drawPoints.addAll(DrawPoint.fromJson(values.getAsString("crop_data")));
        // Needs preset, color_mode, manual_mode and rotation in the row, plus contrast and
        // brightness when color_mode is 2.
        ImageProcParams.readFromValues(page.imageParams, values);
        page.size = values.getAsLong("size");
        page.signatures.addAll(Signature.fromJson(values.getAsString("signatures")));
        return page;
    }

    public Page(SharedPreferences prefs) {
        // The default constructor creates imageParams first. The color mode is set before the
        // preset so that setPreset sees it, and because a new params object is not in manual mode,
        // contrast and brightness are reset from the preset table. Missing preferences fall back
        // to the ORIGINAL format, color mode 2 and preset 2.
        this();
        this.format = PageFormat.values()[prefs.getInt("lastPageFormat", 0)];
        this.imageParams.setColorMode(prefs.getInt("lastColorScheme", 2));
        this.imageParams.setPreset(prefs.getInt("lastColorPreset", 2));
    }

    public Page() {
        imageParams = new ImageProcParams();
    }

    protected Page(Parcel in) {
        this.pageId = in.readLong();
        this.documentId = in.readLong();
        this.position = in.readInt();
        this.format = (PageFormat) in.readSerializable();
        this.original = in.readString();
        this.processed = in.readString();
        this.noSignProcessed = in.readString();
        in.readTypedList(this.drawPoints, DrawPoint.CREATOR);
        // imageParams is final, so it is read from the Parcel here instead of being created by the
        // default constructor.
        this.imageParams = in.readParcelable(ImageProcParams.class.getClassLoader());
        this.size = in.readLong();
        in.readTypedList(this.signatures, Signature.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.pageId);
        dest.writeLong(this.documentId);
        dest.writeInt(this.position);
        dest.writeSerializable(this.format);
        dest.writeString(this.original);
        dest.writeString(this.processed);
        dest.writeString(this.noSignProcessed);
        dest.writeTypedList(this.drawPoints);
        dest.writeParcelable(this.imageParams, flags);
        dest.writeLong(this.size);
        dest.writeTypedList(this.signatures);
    }

    public enum PageFormat {
        ORIGINAL(R.string.format_original, 1f, 1f),
        A4(R.string.format_a4, 8.27f, 11.69f),
        A5(R.string.format_a5, 5.83f, 8.27f),
        BUSINESS_CARD(R.string.format_business_card, 3.75f, 2.25f),
        LETTER(R.string.format_letter, 8.5f, 11f);

        private int stringRes;
        private float widthMm;
        private float heightMm;

        PageFormat(int stringRes, float widthMm, float heightMm) {
            this.stringRes = stringRes;
            this.widthMm = widthMm;
            this.heightMm = heightMm;
        }

        public float getWidthMm() {
            return widthMm;
        }

        public float getHeightMm() {
            return heightMm;
        }

        public int widthInPixels(int dpi) {
            // Multiplies the stored width by dpi and truncates; for example, LETTER at 300 dpi
            // gives 8.5 * 300 = 2550 pixels.
            return (int) (widthMm * dpi);
        }

        public int heightInPixels(int dpi) {
            return (int) (heightMm * dpi);
        }

        @Override
        public String toString() {
            // Looks up the localized name through the application instance and upper-cases it in
            // the default locale.
            return App.get().getString(stringRes).toUpperCase(Locale.getDefault());
        }

        public String describeSize(float dpi, String units) {
            // Rounds rather than truncates; for example, LETTER at 100 dpi with units "px" gives
            // "850x1100 px".
            return String.valueOf(Math.round(widthMm * dpi)) +
                    "x" + String.valueOf(Math.round(heightMm * dpi)) + " " + units;
        }
    }

    public static void toContentValues(Page page, ContentValues values) throws JSONException {
        if (page.pageId != -1L) {
            values.put("_id", page.pageId);
        }
        values.put("document_id", page.documentId);
        values.put("position", page.position);
        values.put("format", page.format.ordinal());
        values.put("original", page.original);
        values.put("processed", page.processed);
        values.put("no_sign_processed", page.noSignProcessed);
        values.put("color_mode", page.imageParams.getColorMode());
        values.put("rotation", page.imageParams.getRotation());
        // drawPoints is never null here, so an empty list is saved as "[]".
        values.put("crop_data", DrawPoint.toJson(page.drawPoints));
        // Only color mode 2 keeps its own brightness and contrast, and in manual mode the stored
        // preset is forced to 2. Other modes save -1 for both values and manual_mode false, and
        // readFromValues rebuilds the values from the preset when loading.
        if (page.imageParams.getColorMode() == 2) {
            values.put("preset", page.imageParams.isManualMode() ? 2 : page.imageParams.getPreset());
            values.put("manual_mode", page.imageParams.isManualMode());
            values.put("brightness", page.imageParams.getBrightness());
            values.put("contrast", page.imageParams.getContrast());
        } else {
            values.put("preset", page.imageParams.getPreset());
            values.put("manual_mode", false);
            values.put("brightness", -1);
            values.put("contrast", -1);
        }
        values.put("size", page.size);
        // Signature.toJson returns null for an empty list, so a page with no signatures stores
        // null.
        values.put("signatures", Signature.toJson(page.signatures));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Page page = (Page) o;
        // Ids, images and settings are ignored. hashCode uses the same path, which keeps the two
        // consistent for hash-based collections.
        return original.equals(page.original);
    }

    @Override
    public int hashCode() {
        return original.hashCode();
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    public Page copy() {
        // The new lists hold the same DrawPoint and Signature objects, so changing one of those
        // objects changes it in both pages. imageParams gets its own copy through copyFrom.
        Page copy = new Page();
        copy.pageId = this.pageId;
        copy.documentId = this.documentId;
        copy.position = this.position;
        copy.format = this.format;
        copy.original = this.original;
        copy.processed = this.processed;
        copy.noSignProcessed = this.noSignProcessed;
        copy.drawPoints.addAll(this.drawPoints);
        copy.imageParams.copyFrom(this.imageParams);
        copy.size = this.size;
        copy.signatures.addAll(this.signatures);
        return copy;
    }

    public static class Signature implements Parcelable {
        public final Bounds bounds;
        public String path;
        public boolean needEdit;

        public Signature(Bounds bounds, String path) {
            this.bounds = bounds;
            this.path = path;
        }

        protected Signature(Parcel in) {
            // Java evaluates arguments left to right, so the four ints are read as x, y, width and
            // height, the order writeToParcel writes them.
            this.bounds = new Bounds(in.readInt(), in.readInt(), in.readInt(), in.readInt());
            this.path = in.readString();
            this.needEdit = in.readByte() == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.bounds.x);
            dest.writeInt(this.bounds.y);
            dest.writeInt(this.bounds.width);
            dest.writeInt(this.bounds.height);
            dest.writeString(this.path);
            dest.writeByte((byte) (this.needEdit ? 1 : 0));
        }

        public static final Creator<Signature> CREATOR = new Creator<Signature>() {
            @Override
            public Signature createFromParcel(Parcel in) {
                return new Signature(in);
            }

            @Override
            public Signature[] newArray(int size) {
                return new Signature[size];
            }
        };

        public static String toJson(ArrayList<Signature> signatures) throws JSONException{
            String savedSignatures = null;
            // An empty list returns null rather than "[]".
            if (!signatures.isEmpty()) {
                JSONArray array = new JSONArray();
                for (Signature signature : signatures) {
                    JSONObject object = new JSONObject();
                    object.put("path", signature.path);
                    object.put("x", signature.bounds.x);
                    object.put("y", signature.bounds.y);
                    object.put("width", signature.bounds.width);
                    object.put("height", signature.bounds.height);
                    object.put("needEdit", signature.needEdit);
                    array.put(object);
                }
                savedSignatures = array.toString();
            }
            return savedSignatures;
        }

        public static ArrayList<Signature> fromJson(String json) throws JSONException {
            ArrayList<Signature> signatures = new ArrayList<>();
            if (!TextUtils.isEmpty(json)) {
                JSONArray array = new JSONArray(json);
                final int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = array.getJSONObject(i);
                    Signature signature = new Signature(
                            new Bounds(
                                    obj.getInt("x"),
                                    obj.getInt("y"),
                                    obj.getInt("width"),
                                    obj.getInt("height")),
                            obj.getString("path"));
                    // needEdit is optional and defaults to false. The other keys are required, and
                    // getInt or getString throws a JSONException when one is missing.
                    signature.needEdit = obj.optBoolean("needEdit");
                    signatures.add(signature);
                }
            }
            return signatures;
        }
    }
}
