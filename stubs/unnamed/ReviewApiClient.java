package unnamed;

import android.content.Context;

/**
 * Stand-in for the licensing client's server-managed policy (the Play licensing library is not
 * served).
 */
public class ReviewApiClient implements ReviewSettings {

    private final DeviceInfo deviceInfo;

    public ReviewApiClient(Context context, DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
