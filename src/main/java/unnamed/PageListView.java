/*
 * View contract for the page list, adding scroll ranges, the summary, edit mode and selection
 * actions to the export view.
 */
package unnamed;

import android.util.SparseArray;

import com.belrelix.common.core.widget.RecyclerScrollIndicatorView;

public interface PageListView extends ExportDocumentView {
    int getItemSpacing();

    void showPageRects(SparseArray<RecyclerScrollIndicatorView.Range> rects, int pageNumber);

    void showSummary(String details);

    void setTitleEditMode(boolean isEditMode);

    /**
     * position is the height of the row range at index pageNumber.
     */
    void showScrollPosition(int pageNumber, int position);

    /**
     * The argument is the visibility wanted, not whether pages changed.
     */
    void setSelectionActionsVisible(boolean pagesChanged);

    int getCurrentPosition();
}
