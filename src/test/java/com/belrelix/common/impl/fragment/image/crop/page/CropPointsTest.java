/*
 * Each CropPoints posts an IntSize on the default EventBus when it is made and after every change.
 * The test subscribes and keeps the last event posted. state is 0 for no crop, 1 for the detected
 * borders and 2 for the user's borders. count is how many of these the toggle can reach: 1 with no
 * borders at all, 2 with only detected ones, and 3 once the page's borders differ from the
 * detected ones. Every expected value below comes straight from these assertions.
 */
package com.belrelix.common.impl.fragment.image.crop.page;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.IntSize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The crop toggle's rules: it switches between no crop and the user's borders before the
 * detected ones, and tells the crop screen how many choices there are.
 */
@RunWith(RobolectricTestRunner.class)
public class CropPointsTest {

    /**
     * Set during the call that posts the event, because EventBus delivers on the posting thread by
     * default. So it can be read right after each CropPoints call.
     */
    private IntSize last;

    @Subscribe
    public void onCropState(IntSize state) {
        last = state;
    }

    @Before
    public void register() {
        // Registration must happen before any CropPoints is built, since the constructor already
        // posts.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // The default bus is shared by every test, so leaving this instance registered would let
        // it keep receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Corners run top-left, top-right, bottom-right, bottom-left. Two quads with the same numbers
     * are expected to compare equal below.
     */
    private static ArrayList<MatData.DrawPoint> quad(double left, double top, double right, double bottom) {
        return new ArrayList<>(Arrays.asList(new MatData.DrawPoint(left, top), new MatData.DrawPoint(right, top),
                new MatData.DrawPoint(right, bottom), new MatData.DrawPoint(left, bottom)));
    }

    @Test
    public void theUsersBordersComeBackBeforeTheDetectedOnes() {
        Page page = new Page();
        page.drawPoints.addAll(quad(10, 10, 90, 90));
        // The second argument is the detected quad. The page's 10..90 borders differ from it, so
        // they count as the user's: state 2, count 3.
        CropPoints points = new CropPoints(page, quad(20, 20, 80, 80));
        assertEquals(2, last.state);
        assertEquals(3, last.count);

        // From the user's borders the toggle goes to no crop, not to the detected quad.
        points.toggleCrop();
        assertEquals(0, last.state);
        assertTrue(points.getCurrentPoints().isEmpty());

        points.toggleCrop();
        assertEquals(2, last.state);
        assertEquals(quad(10, 10, 90, 90), points.getCurrentPoints());
    }

    @Test
    public void draggedBordersBecomeTheUsersOnes() {
        Page page = new Page();
        page.drawPoints.addAll(quad(20, 20, 80, 80));
        // The page's borders equal the detected ones, so only the none and detected choices exist.
        CropPoints points = new CropPoints(page, quad(20, 20, 80, 80));
        // The page keeps the detected borders: nothing of the user's yet.
        assertEquals(1, last.state);
        assertEquals(2, last.count);

        // Dragged corners that differ from the detected quad add the third choice.
        points.setPoints(quad(5, 5, 95, 95));
        assertEquals(2, last.state);
        assertEquals(3, last.count);
    }

    @Test
    public void withoutAnyBordersThereIsNothingToToggle() {
        // With null detected points and an empty page, no crop is the only choice, and toggling
        // stays on it.
        CropPoints points = new CropPoints(new Page(), null);
        assertEquals(0, last.state);
        assertEquals(1, last.count);

        points.toggleCrop();
        assertEquals(0, last.state);
        assertTrue(points.getCurrentPoints().isEmpty());
    }
}
