/*
 * Picking black and white for a captured page on the colour scheme screen remakes its processed
 * image in grey, saves the choice in the default preferences and keeps a new processed file after
 * done. setUp loads one captured page into the preview. The test then opens the scheme screen from
 * the preview fragment in main_fram, clicks a scheme and waits on the page's fields, because the
 * image is remade off the click. close runs after each test, so the next test starts without this
 * one's screens.
 */
package com.belrelix.common.impl.fragment.image.colorscheme;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.image.PreviewScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.OpenCvUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the preview of captured pages, a colour scheme is picked for a page; its processed
 * image is made again in that scheme and the choice is remembered for the next captures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorSchemeFragmentTest {
    /**
     * Holds the captured page's files for one test; JUnit deletes the folder afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private Page page;

    @Before
    public void setUp() throws Exception {
        // OpenCV's native code must be loaded before a page is captured and before imread reads
        // files below.
        assertTrue(OpenCvUtils.isInitialized());
        activity = PreviewScreens.startApp();
        page = PreviewScreens.capturedPage(folder.getRoot(), "scan");
        // The list is copied into an ArrayList because Collections.singletonList alone cannot be
        // changed.
        PreviewScreens.openPreview(activity, new ArrayList<>(Collections.singletonList(page)));
    }

    @After
    public void close() {
        PreviewScreens.close();
    }

    @Test
    public void blackAndWhiteRemakesThePageInGrey() throws Exception {
        // A fresh capture starts in colour mode 2, the mode whose radio button is scheme_color.
        assertEquals(2, page.imageParams.getColorMode());
        // Kept so the wait below can tell when a new processed file path has replaced this one.
        String processedBefore = page.processed;
        PreviewScreens.click(activity.getSupportFragmentManager().findFragmentById(R.id.main_fram), R.id.color_scheme);
        ColorSchemeFragment screen = PreviewScreens.awaitShown(activity, ColorSchemeFragment.class);
        // The page's scheme (colour) is the checked one.
        assertEquals(R.id.scheme_color, screen.schemesGroup.getCheckedRadioButtonId());

        PreviewScreens.click(screen, R.id.scheme_bw);
        // Both the new path and its length are checked: the length matches page.size only once the
        // file is fully written, so imread below never reads a partial image.
        PreviewScreens.await(() -> page.processed != null && !page.processed.equals(processedBefore)
                && new File(page.processed).length() == page.size);

        assertEquals(1, page.imageParams.getColorMode());
        // The -1 default tells a missing key apart from a stored mode.
        assertEquals(1, App.getDefaultPreferences().getInt("lastColorScheme", -1));
        Mat processed = Imgcodecs.imread(page.processed);
        Scalar mean = Core.mean(processed);
        // imread gives three BGR channels; a grey image has equal channel means, here within 1.5
        // of each other, for example 128.2, 128.9 and 127.8.
        assertEquals(mean.val[0], mean.val[1], 1.5);
        assertEquals(mean.val[1], mean.val[2], 1.5);
        // A new capture takes the remembered scheme.
        assertEquals(1, new Page(App.getDefaultPreferences()).imageParams.getColorMode());

        // Done only closes the screen; the path must still differ from the one before the change.
        PreviewScreens.click(screen, R.id.color_scheme_done);
        PreviewScreens.awaitClosed(activity, screen);
        assertNotEquals(processedBefore, page.processed);
    }
}
