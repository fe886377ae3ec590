/*
 * Builds the ReviewController: it reads the device's ANDROID_ID and packs it with the package name
 * and OpenCVHelper.nativeGetBytesAlt() into a DeviceInfo for a ReviewApiClient.
 * StringTable.lookupTable is passed as the key.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import com.belrelix.common.core.utils.OpenCVHelper;

public class ReviewModule {

    private final Context context;

    public ReviewModule(Context context) {
        this.context = context;
    }


    ReviewController createController() {
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        ReviewSettings api = new ReviewApiClient(context,
                new DeviceInfo(OpenCVHelper.nativeGetBytesAlt(), context.getPackageName(), deviceId));
        return new ReviewController(context, api, StringTable.lookupTable);
    }

}
