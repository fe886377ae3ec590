package com.belrelix.common.impl.activity.pincode.file;

import android.content.Intent;
import android.os.Looper;

import com.belrelix.common.core.pojo.FmFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pin check before an action on several items: which items the action keeps. */
@RunWith(RobolectricTestRunner.class)
public class CheckFilePinCodeActivityTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static FmFile file(long id, long parentId, boolean folder, String password) {
        return new FmFile(id, parentId, "item" + id, 0, folder, 0, 0, password, null);
    }

    private static List<Long> checkThenLeave(ArrayList<FmFile> files, String... pins) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckFilePinCodeActivity.class);
        intent.putExtra("action", 5);
        intent.putExtra("files", files);
        ActivityController<CheckFilePinCodeActivity> controller =
                Robolectric.buildActivity(CheckFilePinCodeActivity.class, intent).setup();
        idle(400);
        CheckFilePinCodeActivity screen = controller.get();
        BaseFilePinCodeFragment dialog = (BaseFilePinCodeFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("FilePinCodeFragment");
        for (String pin : pins) {
            dialog.pinView.setText(pin);
            idle(500);
        }
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(5, result.getIntExtra("action", -1));
        List<Long> ids = new ArrayList<>();
        for (FmFile file : result.<FmFile>getParcelableArrayListExtra("files")) {
            ids.add(file.fileId);
        }
        return ids;
    }

    @Test
    public void itemsLeftLockedAreDroppedAndTheNextItemIsKept() {
        ArrayList<FmFile> files = new ArrayList<>();
        files.add(file(10, 0, true, "1111"));   // locked folder
        files.add(file(11, 10, false, null));   // inside it
        files.add(file(12, 0, false, null));    // open document after the folder's group
        files.add(file(13, 0, false, "3333"));  // locked document

        // Leaving at once: the locked folder and its content are dropped, the next document stays.
        assertEquals(Arrays.asList(12L), checkThenLeave(files));
        // Unlocking the folder keeps its content; the locked document left at the end is dropped.
        assertEquals(Arrays.asList(10L, 11L, 12L), checkThenLeave(files, "1111"));
    }
}
