/*
 * View for the pager presenter; the argument is the wanted pager visibility.
 */
package unnamed;

public interface DocumentAsPagerView extends PageListView {
    void setPagerVisible(boolean pagesChanged);
}
