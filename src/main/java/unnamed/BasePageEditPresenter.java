/*
 * Base for pager screens that edit a list of pages. On start it shows the refresh state and runs a
 * PreprocessBatchTask; the resulting page list becomes a pager adapter built by the subclass and
 * is shown at currentIndex. It also serves as a PagePreviewCallback: setLoading and hideProgress
 * reach the view, while showLoading and onPreviewChanged are ignored.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.graphics.drawable.Drawable;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;

public abstract class BasePageEditPresenter<V extends ColorPagesView> extends BasePresenter<V> implements RequestListener<Page.PageList>, PagePreviewCallback {

    protected final Page.PageList pageType;
    protected final long groupId;
    protected final long pageId;
    protected int currentIndex;

    public BasePageEditPresenter(BaseActivity activity, Page.PageList pageType, int currentIndex, long groupId, long pageId) {
        super(activity);
        this.pageType = pageType;
        this.groupId = groupId;
        this.pageId = pageId;
        this.currentIndex = currentIndex;
    }

    @Override
    protected void onStarted() {
        refreshPages();
    }

    protected void refreshPages() {
        getView().setLoading(false, true);
        loadPageList();
    }

    /**
     * Requests under PreprocessBatchTask.TAG, the same key ColorSchemePresenter.saveAndExit
     * removes from the parser cache.
     */
    protected void loadPageList() {
        getServiceHelper().execute(new PreprocessBatchTask(pageType), PreprocessBatchTask.TAG, 0, this);
    }

    @Override
    public void onRequestSuccess(Page.PageList data) {
        showPages(data);
    }

    /**
     * Failure only hides progress; no new adapter is set.
     */
    @Override
    public void onRequestFailure(SpiceException error) {
        getView().hideProgress();
    }

    public void showPages(Page.PageList pages) {
        getView().hideProgress();
        getView().setAdapter(createPagesAdapter(pages), currentIndex);
    }

    protected abstract PagerPagesAdapter createPagesAdapter(Page.PageList pages);

    @Override
    public void showLoading(boolean value) {
        //stub
    }

    @Override
    public void hideProgress() {
        getView().hideProgress();
    }

    @Override
    public void setLoading(boolean value, boolean refresh) {
        getView().setLoading(value, refresh);
    }

    @Override
    public void onPreviewChanged(int action, int currentSheet, int sheetCount, int pageNumber, Drawable drawable, Page page) {
        //stub
    }

    public int getPageCount() {
        return pageType.size();
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * Reads from the pageType list passed to the constructor, not from the list the task delivers;
     * currentIndex is not range-checked here.
     */
    public Page getCurrentPage() {
        return pageType.get(currentIndex);
    }

    public String getTitle() {
        return pageType.formatTotalSize(getActivity());
    }
}
