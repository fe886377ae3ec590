/*
 * Registers GalleryProvider as the media store with three images: a and c in Camera, b in
 * Download, with c added last and so newest. It then starts FolderPickerActivity and
 * MultipleImagePickerActivity directly. The folder test checks the list, opens the Camera folder
 * and feeds a picked list back through the folder picker. The other tests tap grid cells and the
 * done menu item and read the activity's result or its toast.
 */
package com.belrelix.common.impl.activity.picker;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.ListView;

import com.belrelix.common.R;
import com.belrelix.common.core.WorkServiceConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.FolderInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery pickers: the folder picker lists the gallery's folders after an "all images" entry
 * and opens the multiple picker, which returns the images in the order the user chose them.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleImagePickerActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GalleryProvider.class, MediaStore.AUTHORITY);
        GalleryProvider.add("/sdcard/DCIM/Camera/a.jpg", "Camera");
        GalleryProvider.add("/sdcard/Download/b.jpg", "Download");
        GalleryProvider.add("/sdcard/DCIM/Camera/c.jpg", "Camera");
    }

    @Test
    public void foldersComeAfterAllImagesAndOpenTheMultiplePicker() throws Exception {
        FolderPickerActivity picker = Robolectric.buildActivity(FolderPickerActivity.class,
                new Intent().putExtra("multiple", true)).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        // Three rows: the all-images entry, Camera and Download.
        WorkServiceConnection.await(() -> list.getAdapter().getCount() == 3);

        FolderInfo all = (FolderInfo) list.getAdapter().getItem(0);
        assertEquals(picker.getString(R.string.all_images), all.title);
        // The all-images entry counts all 3 images.
        assertEquals(3, all.count);
        // The test does not fix the order of Camera and Download, so it looks for Camera at 1 and
        // otherwise takes 2.
        int camera = ((FolderInfo) list.getAdapter().getItem(1)).title.equals("Camera") ? 1 : 2;
        FolderInfo cameraFolder = (FolderInfo) list.getAdapter().getItem(camera);
        // Camera holds a and c.
        assertEquals(2, cameraFolder.count);
        // The newest image of a folder is its preview.
        assertEquals("/sdcard/DCIM/Camera/c.jpg", cameraFolder.previewUrl);

        shadowOf(list).performItemClick(camera);
        // The click starts the multiple picker for the chosen folder, named in "folderName".
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(MultipleImagePickerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Camera", opened.getStringExtra("folderName"));

        Intent picked = new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList("x.jpg")));
        shadowOf(picker).receiveResult(opened, Activity.RESULT_OK, picked);
        // The folder picker finishes with its child's result, passing the list on unchanged.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("x.jpg"), shadowOf(picker).getResultIntent().getStringArrayListExtra("images"));
    }

    @Test
    public void returnsTheImagesInTheOrderChosen() throws Exception {
        MultipleImagePickerActivity picker = startMultiplePicker();
        GridView grid = picker.findViewById(R.id.gridView);

        // The grid is newest first: 0 is c, 1 is b, 2 is a. Taps on 2, 0 and 1 choose a, c, b; the
        // second tap on 1 drops b, leaving a then c, the order checked below.
        shadowOf(grid).performItemClick(2);
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        // A second tap takes an image out again.
        shadowOf(grid).performItemClick(1);
        // The toolbar title counts the images still chosen, which is 2.
        assertEquals(picker.getString(R.string.n_selected, 2), ((Toolbar) picker.findViewById(R.id.toolbar)).getTitle().toString());
        shadowOf(picker).clickMenuItem(R.id.done);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("/sdcard/DCIM/Camera/a.jpg", "/sdcard/DCIM/Camera/c.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("images"));
    }

    @Test
    public void doneWithoutAnImageKeepsThePickerOpen() throws Exception {
        MultipleImagePickerActivity picker = startMultiplePicker();

        shadowOf(picker).clickMenuItem(R.id.done);

        // With nothing chosen, done leaves the picker open and shows a toast instead of returning
        // a result.
        assertFalse(picker.isFinishing());
        assertEquals(picker.getString(R.string.choose_at_least_one_image), ShadowToast.getTextOfLatestToast());
    }

    private MultipleImagePickerActivity startMultiplePicker() throws InterruptedException {
        // The all-images title as folder name lists all three images, and visible() attaches the
        // window so the grid lays out its cells.
        MultipleImagePickerActivity picker = Robolectric.buildActivity(MultipleImagePickerActivity.class,
                new Intent().putExtra("folderName", RuntimeEnvironment.getApplication().getString(R.string.all_images)))
                .setup().visible().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // The wait needs three laid-out children, not only three adapter items, before cells can
        // be tapped.
        WorkServiceConnection.await(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
        return picker;
    }
}
