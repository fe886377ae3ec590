package unnamed;

/**
 * Result of creating or renaming a folder or document: exists is true when the name was already
 * taken, and then nothing was written.
 */
public class FolderResult {

    public final long id;
    public final boolean exists;
    public final boolean isFolder;
    public final String title;

    public FolderResult(long id, boolean exists, boolean isFolder, String title) {
        this.id = id;
        this.exists = exists;
        this.isFolder = isFolder;
        this.title = title;
    }
}
