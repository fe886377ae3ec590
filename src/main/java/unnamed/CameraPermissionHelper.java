package unnamed;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import com.belrelix.common.impl.activity.CommonMainActivity;

/**
 * Camera permission for opening the capture screen at start: the camera opens at once when the
 * permission is held, otherwise once it is granted. A denial leaves the file manager shown.
 */
public final class CameraPermissionHelper {
    private static final int REQUEST_CAMERA = 12;
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA
    };

    private CameraPermissionHelper() {
    }

    public static void requestCameraPermission(CommonMainActivity activity) {
        if (PermissionHelper.hasPermissions(activity, PERMISSIONS)) {
            activity.openCamera();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CAMERA);
        }
    }

    public static void onRequestPermissionsResult(CommonMainActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA && PermissionHelper.verifyPermissions(grantResults)) {
            activity.openCamera();
        }
    }
}
