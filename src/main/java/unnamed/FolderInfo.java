package unnamed;

/**
 * One row of the gallery folder picker: the folder's display name, the path of its newest image
 * (the preview) and its number of images.
 */
public class FolderInfo {
    public String title;
    public String previewUrl;
    public int count;
}
