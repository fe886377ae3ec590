/*
 * Holds a page's image adjustment settings: a preset index, a color mode, rotation, contrast,
 * brightness and a manual-mode flag. Contrast and brightness are stored only for color mode 2. In
 * mode 3 they are looked up from the preset table, and in other modes from ROTATION_ANGLES, so the
 * getters and setters depend on the color mode being set first. State is copied with copyFrom,
 * rebuilt from database values with readFromValues, and sent through Parcels.
 */
package com.belrelix.common.core.pojo;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class ImageProcParams implements Parcelable {

    private static final int[] ROTATION_ANGLES = { 120, 60, 0, -60, -120 };
    /**
     * Five contrast-to-brightness pairs, indexed by preset through keyAt and valueAt.
     * SparseIntArray keeps its keys sorted, so index 0 is 166/204 and index 4 is 217/255.
     */
    private static final SparseIntArray PRESET_LEVELS = new SparseIntArray() {{
        put(166, 204);
        put(179, 217);
        put(191, 230);
        put(204, 242);
        put(217, 255);
    }};

    private int preset = 2;
    private int colorMode = 2;
    private int rotation;
    /**
     * The defaults follow preset 2: contrast 191 and brightness 230.
     */
    private int contrast = PRESET_LEVELS.keyAt(preset);
    private int brightness = PRESET_LEVELS.valueAt(preset);
    private boolean manualMode;

    public ImageProcParams() {}

    protected ImageProcParams(Parcel in) {
        preset = in.readInt();
        colorMode = in.readInt();
        rotation = in.readInt();
        contrast = in.readInt();
        brightness = in.readInt();
        manualMode = in.readByte() != 0;
    }

    public int getColorMode() {
        return colorMode;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public int getRotation() {
        return rotation;
    }

    // returns contrast level for the current color mode
    public int getContrast() {
        switch (colorMode) {
            case 2: return contrast;
            case 3: return PRESET_LEVELS.keyAt(preset);
            default: return ROTATION_ANGLES[preset];
        }
    }

    // returns contrast level converted to percent
    public int getContrastPercent() {
        // Maps the 0 to 255 scale to percent; for example, contrast 204 gives round(204 / 2.55) =
        // 80.
        return Math.round(getContrast() / 2.55f);
    }

    // sets contrast level from a percent value, only in color mode 2
    public void setContrastPercent(int contrast) {
        if (colorMode == 2) {
            // The inverse of getContrastPercent: 80 percent is stored as round(80 * 2.55) = 204.
            this.contrast = Math.round(contrast * 2.55f);
        }
    }

    // returns brightness level for the current color mode
    public int getBrightness() {
        switch (colorMode) {
            case 2: return brightness;
            case 3: return PRESET_LEVELS.valueAt(preset);
            default: return ROTATION_ANGLES[preset];
        }
    }

    // returns brightness level converted to percent
    public int getBrightnessPercent() {
        return Math.round(getBrightness() / 2.55f);
    }

    // sets brightness level from a percent value, only in color mode 2
    public void setBrightnessPercent(int brightness) {
        if (colorMode == 2) {
            this.brightness = Math.round(brightness * 2.55f);
        }
    }

    public void setPreset(int preset) {
        // Indexes of 5 or more are ignored. Contrast and brightness are reset from the table
        // unless manual mode is on in a color mode other than 2; for example, preset 4 gives 217
        // and 255.
        if (preset < PRESET_LEVELS.size()) {
            this.preset = preset;
            if (colorMode == 2 || !manualMode) {
                contrast = PRESET_LEVELS.keyAt(preset);
                brightness = PRESET_LEVELS.valueAt(preset);
            }
        }
    }

    public int getPreset() {
        return preset;
    }

    public boolean isManualMode() {
        return manualMode;
    }

    public static boolean isValidPreset(int preset) {
        // Tests whether the value is one of the table's contrast levels, 166 through 217.
        return PRESET_LEVELS.indexOfKey(preset) >= 0;
    }

    public static boolean isValidBrightness(int brightness) {
        // Tests whether the value is one of the table's brightness levels, 204 through 255.
        return PRESET_LEVELS.indexOfValue(brightness) >= 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeInt(preset);
        dest.writeInt(colorMode);
        dest.writeInt(rotation);
        dest.writeInt(contrast);
        dest.writeInt(brightness);
        dest.writeByte((byte) (manualMode ? 1 : 0));
    }

    public static final Parcelable.Creator<ImageProcParams> CREATOR = new Parcelable.Creator<ImageProcParams>() {
        public ImageProcParams createFromParcel(Parcel in) {
            return new ImageProcParams(in);
        }

        public ImageProcParams[] newArray(int size) {
            return new ImageProcParams[size];
        }
    };

    public void copyFrom(ImageProcParams other) {
        preset = other.preset;
        colorMode = other.colorMode;
        rotation = other.rotation;
        contrast = other.contrast;
        brightness = other.brightness;
        manualMode = other.manualMode;
    }

    public static void readFromValues(ImageProcParams params, ContentValues values) {
        // Every key read here must be present, because the Integer results are unboxed. preset is
        // assigned first because the else branch indexes the table with it.
        params.preset = values.getAsInteger("preset");
        params.colorMode = values.getAsInteger("color_mode");
        params.manualMode = values.getAsInteger("manual_mode") == 1;
        params.rotation = values.getAsInteger("rotation");
        if (params.colorMode == 2) {
            params.contrast = values.getAsInteger("contrast");
            params.brightness = values.getAsInteger("brightness");
        } else {
            params.contrast = PRESET_LEVELS.keyAt(params.preset);
            params.brightness = PRESET_LEVELS.valueAt(params.preset);
        }
    }
}
