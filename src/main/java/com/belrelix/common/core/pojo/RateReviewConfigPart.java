/*
 * Immutable settings for a rate-review prompt that convert to and from JSON and to and from an
 * Android Parcel. Each piece of text is a string-to-string map, and each button has an enabled
 * flag paired with its title map. toJson and fromJson must use the same key names, with
 * readStringMap rebuilding each nested text object. writeToParcel and the Parcel constructor must
 * write and read the fields in exactly the same order, or later fields get read from the wrong
 * bytes.
 */
package com.belrelix.common.core.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.support.v4.util.ArrayMap;

public class RateReviewConfigPart implements Parcelable {

    /**
     * Stored under the JSON key "enable", not "enabled".
     */
    public final boolean enabled;

    /**
     * Stored under the JSON key "isAlert".
     */
    public final boolean alert;

    /**
     * The reference is final, but the map itself stays mutable, and whoever passed it in still
     * shares it.
     */
    public final ArrayMap<String, String> title;

    public final ArrayMap<String, String> message;

    /**
     * Stored under the JSON key "cancelButtonEnable", and the other button flags follow the same
     * "...Enable" pattern.
     */
    public final boolean cancelButtonEnabled;

    public final ArrayMap<String, String> cancelButtonTitle;

    public final boolean laterButtonEnabled;

    public final ArrayMap<String, String> laterButtonTitle;

    public final boolean rateButtonEnabled;

    public final ArrayMap<String, String> rateButtonTitle;

    /**
     * No ordering between rateLimitHi and rateLimitLow is checked anywhere in this class.
     */
    public final int rateLimitHi;

    public final int rateLimitLow;

    /**
     * The maps are stored as given, without copying or null checks, so a null map is accepted here
     * but throws later in writeToParcel when size() is called on it.
     */
    public RateReviewConfigPart(boolean enabled,
                                boolean alert,
                                ArrayMap<String, String> title,
                                ArrayMap<String, String> message,
                                boolean cancelButtonEnabled,
                                ArrayMap<String, String> cancelButtonTitle,
                                boolean laterButtonEnabled,
                                ArrayMap<String, String> laterButtonTitle,
                                boolean rateButtonEnabled,
                                ArrayMap<String, String> rateButtonTitle,
                                int rateLimitHi,
                                int rateLimitLow) {
        this.enabled = enabled;
        this.alert = alert;
        this.title = title;
        this.message = message;
        this.cancelButtonEnabled = cancelButtonEnabled;
        this.cancelButtonTitle = cancelButtonTitle;
        this.laterButtonEnabled = laterButtonEnabled;
        this.laterButtonTitle = laterButtonTitle;
        this.rateButtonEnabled = rateButtonEnabled;
        this.rateButtonTitle = rateButtonTitle;
        this.rateLimitHi = rateLimitHi;
        this.rateLimitLow = rateLimitLow;
    }

    /**
     * Booleans and ints are written as plain JSON values, and each text map becomes a nested
     * object, for example title {"en":"Rate us"} becomes "title":{"en":"Rate us"}.
     */
    public static JSONObject toJson(RateReviewConfigPart part) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("enable", part.enabled);
        object.put("isAlert", part.alert);
        object.put("title", new JSONObject(part.title));
        object.put("message", new JSONObject(part.message));
        object.put("cancelButtonEnable", part.cancelButtonEnabled);
        object.put("cancelButtonTitle", new JSONObject(part.cancelButtonTitle));
        object.put("laterButtonEnable", part.laterButtonEnabled);
        object.put("laterButtonTitle", new JSONObject(part.laterButtonTitle));
        object.put("rateButtonEnable", part.rateButtonEnabled);
        object.put("rateButtonTitle", new JSONObject(part.rateButtonTitle));
        object.put("rateLimitHi", part.rateLimitHi);
        object.put("rateLimitLow", part.rateLimitLow);
        return object;
    }

    /**
     * Every key is required: a missing or mistyped key makes getBoolean, getInt or getJSONObject
     * throw JSONException, so no partial object is ever built.
     */
    public static RateReviewConfigPart fromJson(JSONObject object) throws JSONException {
        return new RateReviewConfigPart(
                object.getBoolean("enable"),
                object.getBoolean("isAlert"),
                readStringMap(object.getJSONObject("title")),
                readStringMap(object.getJSONObject("message")),
                object.getBoolean("cancelButtonEnable"),
                readStringMap(object.getJSONObject("cancelButtonTitle")),
                object.getBoolean("laterButtonEnable"),
                readStringMap(object.getJSONObject("laterButtonTitle")),
                object.getBoolean("rateButtonEnable"),
                readStringMap(object.getJSONObject("rateButtonTitle")),
                object.getInt("rateLimitHi"),
                object.getInt("rateLimitLow")
        );
    }

    /**
     * Copies every key of the nested object into a fresh map, and getString coerces non-string
     * values to text, so {"en":5} yields "en" to "5".
     */
    private static ArrayMap<String, String> readStringMap(JSONObject object) throws JSONException {
        ArrayMap<String, String> map = new ArrayMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. A boolean is one byte where any
     * non-zero value means true, and a map is an int count followed by that many key and value
     * string pairs. For example, title {"en":"Hi"} arrives as 1, "en", "Hi".
     */
    protected RateReviewConfigPart(Parcel in) {
        enabled = in.readByte() != 0;
        alert = in.readByte() != 0;
        int titleSize = in.readInt();
        // The count is passed as initial capacity, so the map never has to grow while it is
        // filled.
        title = new ArrayMap<>(titleSize);
        for (int i = 0; i < titleSize; i++) {
            title.put(in.readString(), in.readString());
        }
        int messageSize = in.readInt();
        message = new ArrayMap<>(messageSize);
        for (int i = 0; i < messageSize; i++) {
            message.put(in.readString(), in.readString());
        }
        cancelButtonEnabled = in.readByte() != 0;
        int cancelButtonTitleSize = in.readInt();
        cancelButtonTitle = new ArrayMap<>(cancelButtonTitleSize);
        for (int i = 0; i < cancelButtonTitleSize; i++) {
            cancelButtonTitle.put(in.readString(), in.readString());
        }
        laterButtonEnabled = in.readByte() != 0;
        int laterButtonTitleSize = in.readInt();
        laterButtonTitle = new ArrayMap<>(laterButtonTitleSize);
        for (int i = 0; i < laterButtonTitleSize; i++) {
            laterButtonTitle.put(in.readString(), in.readString());
        }
        rateButtonEnabled = in.readByte() != 0;
        int rateButtonTitleSize = in.readInt();
        rateButtonTitle = new ArrayMap<>(rateButtonTitleSize);
        for (int i = 0; i < rateButtonTitleSize; i++) {
            rateButtonTitle.put(in.readString(), in.readString());
        }
        rateLimitHi = in.readInt();
        rateLimitLow = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries only bytes, ints and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as a single 1 or 0 byte, matching the readByte() != 0 checks in the
        // Parcel constructor.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (alert ? 1 : 0));
        // Each map's size is written before its entries so the reader knows how many key and value
        // pairs follow.
        dest.writeInt(title.size());
        for (Map.Entry<String, String> entry : title.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(message.size());
        for (Map.Entry<String, String> entry : message.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByte((byte) (cancelButtonEnabled ? 1 : 0));
        dest.writeInt(cancelButtonTitle.size());
        for (Map.Entry<String, String> entry : cancelButtonTitle.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByte((byte) (laterButtonEnabled ? 1 : 0));
        dest.writeInt(laterButtonTitle.size());
        for (Map.Entry<String, String> entry : laterButtonTitle.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByte((byte) (rateButtonEnabled ? 1 : 0));
        dest.writeInt(rateButtonTitle.size());
        for (Map.Entry<String, String> entry : rateButtonTitle.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        // The two ints come last, mirroring the last two reads in the Parcel constructor.
        dest.writeInt(rateLimitHi);
        dest.writeInt(rateLimitLow);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<RateReviewConfigPart> CREATOR = new Creator<RateReviewConfigPart>() {
        @Override
        public RateReviewConfigPart createFromParcel(Parcel in) {
            return new RateReviewConfigPart(in);
        }

        @Override
        public RateReviewConfigPart[] newArray(int size) {
            return new RateReviewConfigPart[size];
        }
    };
}
