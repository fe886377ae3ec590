package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.belrelix.common.impl.application.App;

/**
 * Camera orientation helpers shared by the capture screen and the file manager.
 */
public final class JpegOrientation {

    /**
     * JPEG orientation per display rotation (Surface.ROTATION_0..270). Camera2Preview adds two
     * quarter turns for a sensor mounted at 270 degrees, so indexes 4 and 5 repeat 0 and 1.
     */
    private static final int[] ORIENTATIONS = {90, 0, 270, 180, 90, 0};

    private JpegOrientation() {
    }

    public static int fromRotation(int rotation) {
        return ORIENTATIONS[rotation];
    }

    /**
     * True from Lollipop on when a back-facing camera offers more than the legacy level of the
     * Camera2 API; otherwise the capture screen keeps to the old camera API.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isCamera2Supported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        CameraManager cameraManager = (CameraManager) App.get().getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return false;
        }
        try {
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue;
                }
                Integer level = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                return level != null && level != CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }
}
