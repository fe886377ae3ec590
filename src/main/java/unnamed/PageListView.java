package unnamed;

import android.util.SparseArray;

import com.belrelix.common.core.widget.RecyclerScrollIndicatorView;

public interface PageListView extends ExportDocumentView {
    int getItemSpacing();

    void showPageRects(SparseArray<RecyclerScrollIndicatorView.Range> rects, int viewMode);

    void showSummary(String details);

    void setTitleEditMode(boolean isEditMode);

    /**
     * position is the height of the row range at index viewMode.
     */
    void showScrollPosition(int viewMode, int position);

    void setSelectionActionsVisible(boolean pagesChanged);

    int getCurrentPosition();
}
