/*
 * View contract for a folder list that can be told to redraw itself.
 */
package unnamed;

public interface FolderListView extends BaseFmDetailView {

    void refreshView();

}
