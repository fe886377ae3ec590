/*
 * Adds a page list to the document screen: the loaded cursor is measured row by row into per-page
 * heights and scroll ranges, which go to the view and to a PageListAdapter that is also the drag
 * target of an ItemTouchHelper. Edit mode turns on adapter selection, which deletion and export
 * read through the adapter's SelectionCursorWrapper. Deletion removes the rows from the cursor at
 * once and then starts the background removal. Several EventBus events end edit mode or reload the
 * list.
 */
package unnamed;

import android.support.v4.util.ArrayMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.format.Formatter;
import android.util.SparseArray;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.RecyclerScrollIndicatorView;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.list.adapter.PageListAdapter;
import com.belrelix.common.impl.fragment.move_to.MoveToFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class PageListDocumentPresenter<V extends PageListView> extends ExportDocumentPresenter<V> implements PageListAdapter.PageActionListener {

    private final ItemTouchHelper itemTouchHelper;
    protected final PageListAdapter pageAdapter;

    private boolean titleEditMode;

    public PageListDocumentPresenter(BaseActivity activity, long documentId, String title, boolean showSaveDialog, int pageNumber) {
        super(activity, documentId, title, showSaveDialog, pageNumber);
        // The adapter reports page clicks, moves and selection changes back here, and as
        // ItemMoveListener it receives the drag callback's positions.
        pageAdapter = new PageListAdapter(activity, this);
        itemTouchHelper = new ItemTouchHelper(new PageDragCallback(pageAdapter));
    }

    /**
     * super.onCreate2 is not called. Registration with EventBus.getDefault() happens here, and the base
     * newFolderTitle restore does not run.
     */
    @Override
    protected void onCreate2(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        if (savedInstanceState!=null) {
            titleEditMode = savedInstanceState.getBoolean("IS_IN_TITLE_EDIT_MODE");
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Saved beside the base state so edit mode survives recreation; onCreate2 restores it.
        outState.putBoolean("IS_IN_TITLE_EDIT_MODE",titleEditMode);
    }

    @Override
    protected void onDestroyed() {
        EventBus.getDefault().unregister(this);
        super.onDestroyed();
    }

    @Override
    public void enterEditMode() {
        titleEditMode = true;
        pageAdapter.setSelectionMode(true);
        pageAdapter.updateSelectionState();
        getView().setTitleEditMode(true);
    }

    @Override
    public void exitEditMode() {
        titleEditMode = false;
        pageAdapter.setSelectionMode(false);
        pageAdapter.updateSelectionState();
        getView().setTitleEditMode(false);
        // Leaving edit mode reloads the document so the list reflects moves and deletions made
        // while editing.
        loadDocument();
    }

    @Override
    public void postRefresh() {
        super.postRefresh();
        // The pager becomes the stored preview choice before the fragment for the current position
        // replaces this screen.
        App.getDefaultPreferences().edit().putBoolean("documentPreviewAsPager", true).apply();
        showFragment(createFragment(getView().getCurrentPosition()));
    }

    @Override
    protected void onDocumentReady(Folder document, int pageNumber) {
        super.onDocumentReady(document, pageNumber);

        if (pageAdapter.getCurrentCursor() == null) {
        }

        Cursor cursor = document.getCursor();

        final int pageHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.page_list_page_height);
        final HashMap<String, Integer> heightsByName = new HashMap<>();
        final SparseArray<RecyclerScrollIndicatorView.Range> rects = new SparseArray<>(cursor.getCount());
        final int spacing = getView().getItemSpacing();
        // One-element arrays let PageSizeRunnable carry the running offset, row index and byte
        // total from row to row; size[0] is read after the loop for the summary.
        final int[] offsets = {0};
        final int[] indexes = {0};
        final long[] size = {0};

        final int firstPadding = getActivity().getResources().getDimensionPixelSize(R.dimen.page_list_first_padding);

        final Runnable rectsRunnable = PageSizeRunnable.create(size, cursor, pageHeight, heightsByName, offsets, spacing, indexes, firstPadding, rects);

        // Each row visited adds the next key to rects and a range that starts where the previous
        // one ended.
        CursorRowUtils.forEachRow(cursor, false, rectsRunnable);

        getView().showPageRects(rects, pageNumber);
        pageAdapter.swapCursor(cursor, heightsByName);

        // A nonzero pageNumber, the page the list was opened at, is an index into rects. It is kept
        // within the rows, which deleted pages may have left fewer. For example, Range(400, 700)
        // gives a position of 300.
        pageNumber = Math.max(0, Math.min(pageNumber, rects.size() - 1));
        // With no rows the clamp gives 0, so valueAt is not reached on an empty rects; only the
        // parameter is clamped, and the field pageNumber keeps its value.
        if (pageNumber!=0) {
            // notify about scroll
            RecyclerScrollIndicatorView.Range rect = rects.valueAt(pageNumber);
            int position = rect.end - rect.start;
            getView().showScrollPosition(pageNumber, position);
        }
        // The summary shows the row count and the byte total summed from the size column,
        // formatted by Formatter.formatFileSize.
        getView().showSummary(App.get().getString(R.string.pages_summary, cursor.getCount(), Formatter.formatFileSize(getActivity(), size[0])));
    }

    @Override
    protected ArrayList<Long> getSelectedIds() {
        ArrayList<Long> ids = new ArrayList<>();
        SelectionCursorWrapper pageCursor = getAdapter().getCurrentCursor();
        // The map's keys are page ids and its values their positions, as deleteSelectedPages reads
        // them, so an empty selection exports every page.
        if (pageCursor.getSelectedIdPositions().size()==0) {
            // nothing selected, walk through and collect all ids
            CursorRowUtils.forEachRow(pageCursor, false, CollectIdsRunnable.create(ids, pageCursor));
        } else {
            // just collect ids of the selected positions
            ids.addAll(pageCursor.getSelectedIdPositions().keySet());
        }
        return ids;
    }

    @Override
    public void onPageClicked(Page page, int position) {
        // Posts the same event as postRefresh but leaves the pager preference unchanged.
        EventBus.getDefault().post(new BooleanValue(true));
        showFragment(createFragment(position));
    }

    /**
     * The move task runs with a null listener, so nothing here reacts to its result.
     */
    @Override
    public void onPageMoved(long fromId, long toId) {
        // use service to move pages
        getServiceHelper().execute(new MovePageTask(documentId, fromId, toId), null);
    }

    @Override
    public void onSelectionChanged(boolean pagesChanged) {
        // Actions show only in selection mode after pagesChanged; DocumentAsPagerPresenter shows
        // its pager in the opposite case.
        getView().setSelectionActionsVisible(pageAdapter.isSelectionMode() && pagesChanged);
    }

    @Override
    public void onHolderRecycled(RecyclerView.ViewHolder holder) {
        // Starting the drag hands the holder to itemTouchHelper, which then drives
        // PageDragCallback.
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Deletes the selected pages
     */
    @Subscribe
    public void onFmEntitiesDeleteAccepted(FmEntitiesDeleteAcceptedEvent event) {
        // showDeleteConfirm gives the confirm dialog this event class; deletion runs only while a
        // view is attached.
        if (isViewAttached())
            deleteSelectedPages();
    }

    void reloadPages() {
        loadDocument();
    }

    @Subscribe
    public void onPageUpdated(PageContent event) {
        // EventBus may deliver on the posting thread, so the reload is moved to the UI thread.
        getActivity().runOnUiThread(PageRefreshRunnable.create(this));
    }

    @Subscribe
    public void onEntitiesCopiedToBuffer(CopiedToBufferEvent event) {
        exitEditMode();
    }

    @Subscribe
    public void onEntitiesCopiedEvent(IntegerValue event) {
        // Runs alongside the base onEntitiesCopied for the same IntegerValue, which already
        // reloads; exitEditMode reloads as well.
        exitEditMode();
    }

    public PageListAdapter getAdapter() {
        return pageAdapter;
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    public boolean isInTitleEditMode() {
        return titleEditMode;
    }

    public void showDeleteConfirm() {
        String message = getActivity().getString(R.string.delete_pages_title);
        ConfirmDialogFragment.newInstance(message, getActivity().getString(R.string.delete_pages_message), getActivity().getString(R.string.delete), FmEntitiesDeleteAcceptedEvent.class).show(getActivity().getSupportFragmentManager(), "ConfirmDialog");
    }

    public void openMoveTo() {
        ArrayList<Long> list = new ArrayList<>();
        // The list holds only the document itself, not its selected pages.
        list.add(documentId);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_fram, MoveToFragment.newInstance(list)).addToBackStack("moveTo").commit();
    }

    private void deleteSelectedPages() {
        SelectionCursorWrapper cursor = pageAdapter.getCurrentCursor();
        ArrayMap selected = cursor.getSelectedIdPositions();

        ArrayList<Long> deleteIds = new ArrayList<>(selected.size());

        // An empty selection deletes nothing and starts no task.
        if (selected.size() > 0) {
            ArrayList<Integer> positions = new ArrayList<>(selected.values());
            // Positions are sorted ascending before removePositions receives them as a plain int
            // array.
            Collections.sort(positions);

            int[] pagePositions = new int[selected.size()];
            int index = 0;
            for (int position : positions) {
                pagePositions[index++] = position;
            }

            // delete selected positions from the page cursor
            cursor.getPageCursor().removePositions(pagePositions);

            // update adapter to keep changes
            for (Map.Entry entry : (Set<Map.Entry>) selected.entrySet()) {
                // Each selected id is recorded for the background task and dropped from the
                // wrapper; compactIds and clearSelection run once after the loop.
                long id = (Long) entry.getKey();
                deleteIds.add(id);
                cursor.removeId(id);
            }
            cursor.compactIds();
            cursor.clearSelection();
            pageAdapter.notifyDataSetChanged();
            // post to delete physical pages
            deleteEntities(deleteIds);
        }
    }
}
