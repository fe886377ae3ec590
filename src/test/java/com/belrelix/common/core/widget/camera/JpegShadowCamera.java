package com.belrelix.common.core.widget.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: Robolectric's camera, whose shutter hands the JPEG that the test made to the
 * picture callback (Robolectric's own hands an empty array), plus the steps Android takes to bring
 * up the surface of a Camera1Preview.
 */
@Implements(Camera.class)
public class JpegShadowCamera extends ShadowCamera {
    public static byte[] jpeg;

    @RealObject
    private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpegCallback != null) {
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    /**
     * Creates the surface and lays it out twice, as Android does when the preview resizes itself
     * to the chosen preview size; the camera then previews.
     */
    public static Camera showSurface(Camera1Preview preview, int width, int height) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        holder.emitSurfaceChanged(0, width, height);
        holder.emitSurfaceChanged(0, width, height);
        return cameraOf(preview);
    }

    public static Camera cameraOf(Camera1Preview preview) {
        return ReflectionHelpers.getField(preview, "camera");
    }
}
