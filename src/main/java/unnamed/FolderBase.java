/*
 * Plain holder for one folder row's values plus an optional Cursor reference. createFromCursor
 * builds an instance reflectively and lets FolderCursorBinder fill it from the cursor's first row.
 * The cursor field is set only through setCursor; neither that factory nor the binder sets it.
 */
package unnamed;

import android.database.Cursor;

public class FolderBase {

    private long id;
    private String title;
    private long parentId;
    private int position;
    private String password;
    private long creationTimestamp;
    private long size;
    private boolean folder;

    private Cursor cursor;

    /**
     * clazz needs an accessible no-argument constructor for newInstance.
     * CursorRowUtils.forFirstRow receives closeCursor as given and runs the binder. Any exception,
     * from reflection or from reading columns, is printed and makes the result null, so callers
     * must check for null.
     */
    protected static <C extends Folder> C createFromCursor(Class<C> clazz, Cursor cursor, boolean closeCursor) {
        C instance;
        try {
            instance = clazz.newInstance();
            CursorRowUtils.forFirstRow(cursor, closeCursor,
                    FolderCursorBinder.create(instance, cursor));
        } catch (Exception e) {
            e.printStackTrace();
            instance = null;
        }
        return instance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFolder(boolean folder) {
        this.folder = folder;
    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }
}
