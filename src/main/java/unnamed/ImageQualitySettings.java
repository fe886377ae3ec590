/*
 * Maps the "image_quality" preference to a JPEG quality: "1" gives 70, "3" gives 90, and "2" (the
 * default) or any other number gives 80; thumbnails use a fixed 30.
 */
package unnamed;

import com.belrelix.common.impl.application.App;

public class ImageQualitySettings {

    public static int getJpegQuality() {
        switch (getImageQualitySetting()) {
            case 1:
                return 70;
            case 3:
                return 90;
            default:
                return 80;
        }
    }

    public static int getThumbnailQuality() {
        return 30;
    }

    public static int getImageQualitySetting() {
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(App.get().getComponent().getPreferences().getString("image_quality", "2"));
    }

}
