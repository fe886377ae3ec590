package com.belrelix.common.core.widget.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.PreviewSize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera view on the old camera API (the one a device without a full Camera2 camera gets):
 * it previews at a size that covers the view, focuses before it shoots, and one cycle runs at a
 * time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegShadowCamera.class)
public class CameraPreviewTest {
    private CameraPreview view;
    private Camera1Preview preview;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CameraPreview(activity);
        activity.setContentView(view);
        preview = (Camera1Preview) view.getChildAt(0);
        view.setPreviewCallback(new CameraPreview.PreviewFrameListener() {
            @Override
            public void onPreviewFrame(byte[] frameData, int previewFormat) {
                events.add("frame " + frameData.length);
            }

            @Override
            public void onPreviewSizeChosen(PreviewSize previewSize) {
                events.add("size " + previewSize);
            }
        });
        view.setFocusCallback(new CameraPreview.FocusListener() {
            @Override
            public void onFocusStarted(float x, float y) {
                events.add("focus " + (int) x + "," + (int) y);
            }

            @Override
            public void onFocusEnded() {
                events.add("focused");
            }
        });
    }

    @Test
    public void previewsAtASizeCoveringTheView() {
        Camera camera = JpegShadowCamera.showSurface(preview, 480, 640);

        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(480, parameters.getPreviewSize().height);
        // No picture size is taller than 1080, so the largest one of the preview's 4:3 is taken.
        assertEquals(800, parameters.getPictureSize().width);
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertEquals("size 640x480", events.get(0));

        // One preview frame (NV21, 12 bits a pixel) per request.
        view.requestPreviewFrame();
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertEquals("frame 460800", events.get(1));
    }

    @Test
    public void focusesThenHandsTheJpegToTheListener() {
        Camera camera = JpegShadowCamera.showSurface(preview, 480, 640);
        JpegShadowCamera.jpeg = new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        List<byte[]> pictures = new ArrayList<>();

        assertTrue(view.takePicture(pictures::add, 240, 320));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // A second request waits for the running cycle.
        assertFalse(view.takePicture(pictures::add, 10, 10));
        assertFalse(view.focusAt(null, 10, 10));

        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        assertTrue(pictures.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        assertEquals(1, pictures.size());
        assertArrayEquals(JpegShadowCamera.jpeg, pictures.get(0));
        assertTrue(shadowOf(camera).isPreviewing());
        // A capture is no plain focus: the focus listener hears only its end.
        assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("focus ")));
        assertTrue(view.focusAt(null, 100, 200));
        assertTrue(events.contains("focus 100,200"));
    }
}
