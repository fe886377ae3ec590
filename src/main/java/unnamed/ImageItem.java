package unnamed;

/**
 * One image of the picker grid, by its file path.
 */
public class ImageItem {
    public String path;
}
