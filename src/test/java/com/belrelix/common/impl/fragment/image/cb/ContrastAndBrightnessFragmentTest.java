/*
 * Robolectric tests, run with native graphics, of the contrast and brightness screen reached from
 * a preview of one captured page. Each test starts MainActivity, builds a synthetic photographed
 * page in a temporary folder, opens the preview on it, then presses its setting button and waits
 * until this screen is the fragment in the main container. The app is torn down after every test.
 * The tests check that a preset is saved with the page, how the bars show the page levels, and the
 * layout for a grey page.
 */
package com.belrelix.common.impl.fragment.image.cb;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.MainActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.image.PreviewScreens;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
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
 * From the preview of captured pages, a contrast preset is chosen with a live preview; done
 * saves the page with the new levels and remembers the preset.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContrastAndBrightnessFragmentTest {
    /**
     * Holds the page images, so each test's originals and processed files start from an empty
     * folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void setUp() {
        // The page builder draws and processes images with OpenCV, so the native library must
        // already be loaded.
        assertTrue(OpenCvUtils.isInitialized());
        // Marks the first tip seen, installs the work service connection and builds MainActivity
        // through its whole setup.
        activity = PreviewScreens.startApp();
    }

    private PreviewFragment openPreview(Page page) throws InterruptedException {
        return PreviewScreens.openPreview(activity, new ArrayList<>(Collections.singletonList(page)));
    }

    private ContrastAndBrightnessFragment openScreen(PreviewFragment preview) throws InterruptedException {
        // Besides the click, runs the main looper briefly; awaitShown then executes pending
        // transactions until this screen is the fragment in the main container and has a view.
        PreviewScreens.click(preview, R.id.setting);
        return PreviewScreens.awaitShown(activity, ContrastAndBrightnessFragment.class);
    }

    @After
    public void close() {
        // Runs pending posts, then pauses, stops and destroys the activity so the next test starts
        // with no screens left on the event bus.
        PreviewScreens.close();
    }

    @Test
    public void aPresetIsSavedWithThePage() throws Exception {
        Page page = PreviewScreens.capturedPage(folder.getRoot(), "scan");
        PreviewFragment preview = openPreview(page);
        ContrastAndBrightnessFragment screen = openScreen(preview);
        // The live preview replaces the loader.
        PreviewScreens.await(() -> screen.progressView.getVisibility() != View.VISIBLE
                && screen.imagePreview.getDrawable() != null);

        PreviewScreens.click(screen, R.id.presetChrome);
        // The preset is stored as soon as it is clicked, before done is pressed.
        assertEquals(3, App.getDefaultPreferences().getInt("lastColorPreset", -1));
        PreviewScreens.click(screen, R.id.doneImageButton);
        PreviewScreens.awaitClosed(activity, screen);

        // The preview's page is the edited copy, processed again with the chrome levels.
        PreviewScreens.await(() -> {
            // Polled, because the page is processed again only after the screen has closed; the
            // check needs preset 3 and a processed file that exists on disk.
            Page saved = preview.getPresenter().getCurrentPage();
            return saved.imageParams.getPreset() == 3 && saved.processed != null
                    && new File(saved.processed).exists();
        });
        Page saved = preview.getPresenter().getCurrentPage();
        // The saved page equals the captured one under Page.equals, yet the next assertions show
        // different levels and a new processed file.
        assertEquals(page, saved);
        assertEquals(204, saved.imageParams.getContrast());
        assertEquals(242, saved.imageParams.getBrightness());
        assertNotEquals(page.processed, saved.processed);
    }

    @Test
    public void theBarsShowThePageLevelsAsPercent() throws Exception {
        Page page = PreviewScreens.capturedPage(folder.getRoot(), "scan");
        ContrastAndBrightnessFragment screen = openScreen(openPreview(page));

        // Default levels 191/230 are the third preset, 75% and 90%.
        assertEquals(R.id.presetDaguerreotype, ((RadioGroup) screen.getView().findViewById(R.id.presetsGroup)).getCheckedRadioButtonId());
        assertEquals(75, ((SeekBar) screen.getView().findViewById(R.id.contrastSeekBar)).getProgress());
        assertEquals(90, ((SeekBar) screen.getView().findViewById(R.id.brightnessSeekBar)).getProgress());
    }

    @Test
    public void aGreyPageNeitherWaitsNorShowsTheBars() throws Exception {
        // Written before the page is made, because the Page constructor is given these
        // preferences.
        App.getDefaultPreferences().edit().putInt("lastColorScheme", 0).commit();
        Page page = PreviewScreens.capturedPage(folder.getRoot(), "grey");
        ContrastAndBrightnessFragment screen = openScreen(openPreview(page));

        // Checked at once, with no waiting, so the loader must never have been shown for a grey
        // page.
        assertEquals(View.GONE, screen.progressView.getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.contrastSeekBarContainer).getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.brightnessSeekBarContainer).getVisibility());
    }
}
