/*
 * Adds range, item, action and finish notifications to the open-file callback.
 */
package unnamed;

public interface FmOperationListener extends FmFileListener {

    void onRangeSelected(long firstId, long lastId);

    void onItemsSelected(long activeId, long sortMode, long folderId, int opType);

    void onActionSelected(int actionCode);

    void onFinished();
}
