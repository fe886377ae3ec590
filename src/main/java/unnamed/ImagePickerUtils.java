/*
 * Turns picked image paths into pages and starts the folder picker with multiple selection, from
 * either an Activity or a Fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.activity.picker.FolderPickerActivity;
import com.belrelix.common.impl.application.App;

import java.util.List;

public class ImagePickerUtils {
    private ImagePickerUtils() {
        // Throws so no instance is made, even by reflection.
        throw new IllegalStateException("Forbidden");
    }

    public static Page.PageList createPagesFromPaths(List<String> imagesPathList) {
        // An empty list gives null, not an empty PageList.
        if (!imagesPathList.isEmpty()) {
            Page.PageList result = new Page.PageList();
            int count = imagesPathList.size();

            for (int i = 0; i < count; i++) {
                Page page = new Page(App.getDefaultPreferences());
                // Positions are 1-based in list order: three paths give 1, 2, 3.
                page.position = i + 1;
                page.original = imagesPathList.get(i);
                result.add(page);
            }

            return result;
        }

        return null;
    }

    public static List<String> getSelectedImages(Context context, Intent data) {
        // The assert runs only when assertions are enabled; otherwise a null data fails at the
        // call below.
        assert data != null;

        return data.getStringArrayListExtra("images");
    }

    public static void openFolderPicker(Activity activity) {
        final Intent intent = new Intent(activity, FolderPickerActivity.class);
        intent.putExtra("multiple", true);

        // Both variants use request code 1, so the result reaches onActivityResult of whichever
        // Activity or Fragment started the picker, where getSelectedImages reads the images extra.
        activity.startActivityForResult(intent, 1);
    }

    public static void openFolderPicker(Fragment fragment) {
        final Intent intent = new Intent(fragment.getContext(), FolderPickerActivity.class);
        intent.putExtra("multiple", true);

        fragment.startActivityForResult(intent, 1);
    }
}
