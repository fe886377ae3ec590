package unnamed;

import android.Manifest;

import com.belrelix.common.impl.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The licence check at start: the stand-in licence server refuses, and the answer reaches the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    private final boolean enabled = AppFlags.enabled;

    @After
    public void tearDown() {
        AppDriver.finishAll();
        AppFlags.enabled = enabled;
        ReviewController.setActive(false);
    }

    @Test
    public void aRefusedCheckClearsTheLicenceAndReachesOnResult() throws Exception {
        ReviewController.setActive(true);
        // With the limits off and fewer than three documents, a refused check still lets the
        // app start with the camera, so its answer shows as the camera permission request.
        AppFlags.enabled = false;
        MainActivity main = AppDriver.startMain();
        AppDriver.idle(100);

        assertFalse(ReviewController.isActive());
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
