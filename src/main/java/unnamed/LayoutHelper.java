package unnamed;

public class LayoutHelper {

    /**
     * Has no effect, because the body is empty.
     */
    public static void apply(FmFolderView folderView, Page2 page2) {
    }

}
