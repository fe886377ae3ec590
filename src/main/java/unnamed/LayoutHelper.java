/*
 * apply takes a FmFolderView and a SpiceManager, and its body is empty, so it returns without any
 * effect.
 */
package unnamed;

import com.octo.android.robospice.SpiceManager;

public class LayoutHelper {

    public static void apply(FmFolderView folderView, SpiceManager page2) {
    }

}
