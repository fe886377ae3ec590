/*
 * Holds a document's pages and the index the pager shows, and drives a DocumentView2 from them.
 * When the document is ready, each cursor row is read into the page list and the view gets a new
 * pager adapter built on that list. Event-bus handlers keep panel state, reloads and deletions in
 * step, and touch the view only while it is attached. A zoom runs from onPreviewChanged to
 * closeZoom, which animates back to the rectangle saved when the zoom started.
 */
package unnamed;

import com.annimon.stream.Stream;

import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.image.preview.PreviewFragment;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class DocumentPresenterBase<V extends DocumentView2> extends ExportDocumentPresenter<V> implements PagePreviewCallback {
    /**
     * Cleared before each fill, so a reload does not append to the old pages.
     */
    private final Page.PageList pages = new Page.PageList();
    /**
     * Index of the page the pager shows.
     */
    protected int position;

    /**
     * Whether a panel is open, taken from PanelStateEvent; an open panel blocks zooming into a
     * page.
     */
    private boolean pageOpened;
    /**
     * Set by showLoading; while it is true, enterEditMode does nothing.
     */
    private boolean loading;
    /**
     * True from the start of a zoom until closeZoom, so a second preview change cannot start
     * another zoom.
     */
    private boolean animating;
    /**
     * The preview rectangle saved when a zoom starts, which closeZoom animates back to.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    public DocumentPresenterBase(BaseActivity activity, long documentId, String title, boolean saveDialog, int namingPolicy) {
        super(activity, documentId, title, saveDialog, namingPolicy);
    }

    @Override
    protected void onDocumentReady(Folder folder, int position) {
        super.onDocumentReady(folder, position);
        pages.clear();
        Cursor cursor = folder.getCursor();
        // Each row becomes a page through PageCursorReader and addPage; a row whose page data
        // fails to parse is skipped.
        CursorRowUtils.forEachRow(cursor, false, PageCursorReader.create(this, cursor));
        // Uses the position argument, not the field, as the page to open.
        getView().showPages(
                new PreviewPagerAdapter2(getView().getChildFragmentManager(), pages, true, true),
                position
        );
    }

    /**
     * Package-private so PageCursorReader can call it once per row.
     */
    void addPage(Cursor cursor) {
        try {
            pages.add(Page.fromCursor(cursor));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected ArrayList<Long> getSelectedIds() {
        // Collects the id of every page in list order; with no pages the result is an empty list.
        ArrayList<Long> ids = new ArrayList<>();
        if (!pages.isEmpty())
            Stream.of(pages).forEach(PageIdCollector.create(ids));
        return ids;
    }

    @Override
    public void postRefresh() {
        super.postRefresh();
        // Records that the document is not shown as a pager, then shows the subclass's fragment
        // for the current page.
        App.getDefaultPreferences()
                .edit()
                .putBoolean("documentPreviewAsPager", false)
                .apply();
        showFragment(createFragment(position));
    }

    @Override
    public void hideProgress() {
        getView().hideLoading();
    }

    @Override
    public void setLoading(boolean loadingProcess, boolean url) {
        getView().setLoading(loadingProcess, url);
    }

    @Override
    public void enterEditMode() {
        // Ignored while a load is running, as reported through showLoading.
        if (!loading) {
            // The preview is pushed on the back stack as "process", so back returns here; it gets
            // the page list and the current index to open at.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .addToBackStack("process")
                    .setCustomAnimations(
                            android.R.anim.fade_in,
                            android.R.anim.fade_out,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    )
                    .replace(R.id.main_fram, PreviewFragment.newInstance(pages, position, documentId, folderId, title, null))
                    .commit();
        }
    }

    @Override
    public void exitEditMode() {
        getView().setRemoveMode(false);
        loadDocument();
    }

    @Override
    public void onReset() {
        // Shows the page at the current index, so there must be at least one page.
        getView().setPageNumber(position);
        getView().showPage(pages.get(position));
    }

    @Override
    public void showLoading(boolean loading) {
        this.loading = loading;
    }

    @Subscribe
    public void onPageOpenStateEvent(PanelStateEvent event) {
        // Stored even when no view is attached, because onPreviewChanged reads it.
        pageOpened = event.opened;
        if (isViewAttached())
            getView().setRemoveMode(event.opened);
    }

    @Subscribe
    public void onPageUpdated(PageContent event) {
        // A signed page shows on return. A screen on the back stack has no view and reloads
        // when it is shown again.
        getActivity().runOnUiThread(this::reloadIfShown);
    }

    void reloadIfShown() {
        if (isViewAttached())
            loadDocument();
    }

    @Subscribe
    public void onSignatureMoveEvent(SignatureMoveEvent event) {
        if (isViewAttached())
            getView().setTouchInterceptDisallowed(event.flag);
    }

    @Subscribe
    public void onFmEntitiesDeleteAccepted(FmEntitiesDeleteAcceptedEvent event) {
        // Only the shown screen asked; a pager on the back stack keeps its pages.
        if (!isViewAttached())
            return;
        // Only the page at the current index is deleted, and it comes off the local list before
        // deleteEntities runs.
        ArrayList<Long> pageIds = new ArrayList<>();
        pageIds.add(pages.get(position).pageId);
        pages.remove(position);
        // Keeps the index on a page. With three pages at index 2, removal leaves two pages and the
        // index becomes 1; at index 0 it stays 0 and now points at the former second page. With no
        // pages left, the index is not changed.
        if (!pages.isEmpty() && position >= pages.size())
            position = pages.size() - 1;
        deleteEntities(pageIds);
    }

    public int getPageCount() {
        return pages.size();
    }

    public void showConfirmDeleteDialog() {
        // The dialog is given FmEntitiesDeleteAcceptedEvent, the event that
        // onFmEntitiesDeleteAccepted handles.
        ConfirmDialogFragment.newInstance(
                getActivity().getString(R.string.delete),
                getActivity().getString(R.string.are_you_sure_that_you_want_to_delete_project),
                getActivity().getString(R.string.delete), FmEntitiesDeleteAcceptedEvent.class)
                .show(getActivity().getSupportFragmentManager(), "ConfirmDialog");
    }

    public String getPageTitle() {
        return pages.formatTotalSize(getActivity());
    }

    @Override
    public void onPreviewChanged(int left, int top, int right, int bottom, Drawable drawable, Page page) {
        // A zoom starts only when no panel is open and no zoom is already running.
        if (!pageOpened && !animating) {
            animating = true;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            // The page's processed value goes to the view as the image path.
            getView().zoomIntoPage(left, top, right, bottom, drawable, page.processed);
        }
    }

    public void closeZoom() {
        // The flag is cleared first, so isZoomed reports false while the view animates back.
        animating = false;
        getView().animateScaleFrom(left, top, right, bottom);
    }

    public boolean isZoomed() {
        return animating;
    }

    /**
     * The pager reports the page it shows. The index stays within the pages (a pager reloaded at
     * one past the last page, after that page was removed, shows the last one), and a reload opens
     * at it again.
     */
    public void setCurrentPage(int position) {
        // With three pages, 3 becomes 2 and -1 becomes 0; with no pages, min gives -1 and max
        // turns it into 0.
        this.position = Math.max(0, Math.min(position, pages.size() - 1));
        setPageNumber(this.position);
    }

    /**
     * Opens the export with pictures (JPG, file type 1 of the export's choice) preselected.
     */
    public void exportAsPictures(Fragment fragmentHost) {
        App.getDefaultPreferences().edit().putInt("exportFileType", 1).apply();
        // apply updates the in-memory preferences at once, so the export opened here can read the
        // new file type.
        openExport(fragmentHost);
    }
}
