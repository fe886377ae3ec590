/*
 * Presents a swipeable preview of a document's pages with editing, renaming, deleting and saving.
 * Between onCreate2 and onDestroyed it listens on EventBus for index, page, panel and delete
 * events that change currentIndex and the page list pageType. Editing tools open as replacement
 * fragments on the back stack. Saving ends in showPreview, which rewinds the back stack and opens
 * the document screen. A thumbnail transition is guarded by transitioning, so only one runs until
 * endTransition.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.document.base.BaseDocumentFragment;
import com.belrelix.common.impl.fragment.image.cb.ContrastAndBrightnessFragment;
import com.belrelix.common.impl.fragment.image.colorscheme.ColorSchemeFragment;
import com.belrelix.common.impl.fragment.image.crop.CropFragment;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;

import java.util.ArrayList;

public class PreviewPresenter<V extends PreviewView> extends BasePageEditPresenter<V> {

    /**
     * Only the first element is read: it is the back stack entry id popped inclusively after a
     * save. Null makes a save pop just one entry.
     */
    private final int[] backStackIds;
    /**
     * Mirrors the last PanelStateEvent so onPreviewChanged can skip thumbnails while a page panel
     * is open.
     */
    private boolean pageOpened;

    private String title;
    private boolean editMode;
    private boolean transitioning;

    private int thumbX;
    private int thumbY;
    private int thumbWidth;
    private int thumbHeight;

    @Override
    protected void onViewAttached(V view, Bundle savedInstanceState) {
        // Delegates to attachPreviewView, which runs the base attachment and then applies edit
        // mode and title.
        attachPreviewView((V) view, savedInstanceState);
    }

    @Override
    protected PagerPagesAdapter createPagesAdapter(Page.PageList pageList) {
        return createPagerAdapter(pageList);
    }

    public PreviewPresenter(BaseActivity activity,
                            Page.PageList pageList,
                            int currentIndex,
                            long groupId,
                            long firstPageId,
                            int[] backStackIds,
                            String defaultTitle) {
        super(activity, pageList, currentIndex, groupId, firstPageId);
        this.backStackIds = backStackIds;
        title = defaultTitle;
    }

    protected PreviewPagerAdapter2 createPagerAdapter(Page.PageList pageList) {
        // Needs an attached view, since the pager's fragments live in the view's child fragment
        // manager. Tools are shown and readOnly is false.
        FragmentManager fm = getView().getChildFragmentManager();
        return new PreviewPagerAdapter2(fm, pageList, true, false);
    }

    @Override
    protected void onCreate2(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    protected void attachPreviewView(V view, Bundle savedInstanceState) {
        super.onViewAttached(view, savedInstanceState);

        // Reapplies the presenter-held edit mode and title, so a newly attached view shows the
        // same state.
        getView().setEditMode(editMode, title);
    }

    @Override
    protected void onDestroyed() {
        EventBus.getDefault().unregister(this);
    }

    //region EventBus events

    @Subscribe
    public void onEvent(IndexHolder indexHolder) {
        currentIndex = indexHolder.index;
    }

    @Subscribe
    public void onEvent(PageInsertion pageInsertion) {
        // The inserted page must already be in the list as matched by equals; that entry is
        // replaced with the event's instance.
        int index = pageType.indexOf(pageInsertion.page);
        pageType.set(index, pageInsertion.page);
    }

    @Subscribe
    public void onPageOpenStateEvent(PanelStateEvent state) {
        pageOpened = state.opened;
        // pageOpened is recorded even without a view, so later thumbnail checks still see it.
        if (isViewAttached()) {
            getView().setPageOpened(pageOpened);
        }
    }


    @Subscribe
    public void onFmEntitiesDeleteAccepted(FmEntitiesDeleteAcceptedEvent eventObj) {
        ArrayList<Long> pageIds = new ArrayList<>();
        pageIds.add(pageType.get(currentIndex).pageId);
        pageType.remove(currentIndex);

        // if we remove last page - new last page should be selected
        if (!pageType.isEmpty() && currentIndex >= pageType.size()) {
            currentIndex = pageType.size() - 1;
        }

        getServiceHelper().execute(new RemovePagesTask(groupId, pageIds), RemovePagesTask.TAG, -1L, deleteCallback);
    }

    //endregion

    //region editing, saving etc


    //region editing

    public void openCrop() {
        // The cast requires pageType to be an ArrayList at runtime.
        replaceFragment(CropFragment.newInstance((ArrayList<Page>) pageType, currentIndex, pageId, groupId), "crop");
    }

    public void openColorScheme() {
        replaceFragment(ColorSchemeFragment.newInstance(pageType, currentIndex, pageId, groupId), "colorScheme");
    }

    public void openContrastAndBrightness() {
        // Only the current page is passed, unlike crop and color scheme, which receive the whole
        // list and index.
        replaceFragment(ContrastAndBrightnessFragment.newInstance(getCurrentPage()), "contrastAndBrightnes");
    }

    public void save() {
        // Loading is set here and hidden in saveCallback through hideProgress.
        getView().setLoading(true, false);

        SaveDocumentRequest request = new SaveDocumentRequest(pageId, groupId, pageType, title);

        getServiceHelper().execute(request, saveCallback);
    }

    public void enableEditing() {
        editMode = true;
        getView().setEditMode(editMode, title);
    }

    public void disableEditing() {
        editMode = false;
        getView().setEditMode(editMode, title);
    }

    public boolean isEditing() {
        return editMode;
    }

    @SuppressLint("StringFormatInvalid")
    public void rename(String newTitle) {
        // Only titles that are blank after trimming are rejected. An accepted title is stored
        // untrimmed, and edit mode ends.
        if (TextUtils.isEmpty(newTitle.trim())) {
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_empty_name, getActivity().getString(R.string.document)), Toast.LENGTH_SHORT).show();
        } else {
            saveTitle(newTitle);
            disableEditing();
        }
    }

    /**
     * The in-memory title always changes; the database row is written only when groupId is
     * positive. A trimmed lowercase copy goes to title_lower. The null listener means the update's
     * result and errors are not handled here.
     */
    private void saveTitle(String title) {
        this.title = title;

        if (groupId > 0L) {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("title_lower", title.trim().toLowerCase());
            UpdateTask updateTask = new UpdateTask(FileContract.FILE_URI, values, "_id=?",
                    new String[]{String.valueOf(groupId)});
            getServiceHelper().execute(updateTask, null);
        }
    }

    private void replaceFragment(Fragment fragment, String tag) {
        // setCustomAnimations affects only operations added after it in the transaction, so it
        // must stay before replace. The same fades play on pop.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack(tag)
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(R.id.main_fram, fragment)
                .commit();
    }

    void showPreview(long documentId, boolean isNew) {
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (backStackIds != null) {
            // Pops every entry above and including backStackIds[0].
            fm.popBackStack(backStackIds[0], FragmentManager.POP_BACK_STACK_INCLUSIVE);

            boolean isPreviewShowed = fm.getBackStackEntryCount() > 0
                    && fm.getBackStackEntryAt(0).getName().equals("documentPreview");

            // open the document screen unless it is already at the bottom of the back stack
            if (!isPreviewShowed) {
                fm.beginTransaction()
                        .addToBackStack("documentPreview")
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.main_fram, DocumentFragmentFactory.createFragment(documentId, false), BaseDocumentFragment.TAG)
                        .commit();
            }
        } else {
            // Without back stack ids, a save leaves this screen by a single pop.
            fm.popBackStack();
        }
    }


    public void showDeleteConfirm() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                getActivity().getString(R.string.delete_page_title),
                getActivity().getString(R.string.delete_page_message),
                getActivity().getString(R.string.delete),
                FmEntitiesDeleteAcceptedEvent.class);
        dialog.show(getActivity().getSupportFragmentManager(), "ConfirmDialog");
    }

    @Override
    public void onPreviewChanged(int x, int y, int w, int h, Drawable drawable, Page page) {
        // Ignored while a page panel is open or a transition is running, so the first accepted
        // bounds hold until endTransition.
        if (!pageOpened && !transitioning) {
            transitioning = true;
            thumbX = x;
            thumbY = y;
            thumbWidth = w;
            thumbHeight = h;

            getView().showThumbnail(x, y, w, h, drawable, page.processed);
        }
    }

    /**
     * Clears the guard and moves the thumbnail to the bounds from the last accepted
     * onPreviewChanged.
     */
    public void endTransition() {
        transitioning = false;
        getView().setThumbBounds(thumbX, thumbY, thumbWidth, thumbHeight);
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    //endregion

    //region callbacks

    private final RequestListener<Boolean> deleteCallback = new RequestListener<Boolean>() {
        @Override
        public void onRequestSuccess(Boolean result) {
            // pageType was already shortened in onFmEntitiesDeleteAccepted, so an empty list means
            // the last page was deleted and the screen is left.
            if (!pageType.isEmpty()) {
                getView().setPageOpened(false);

                // Removes the cached Page.PageList stored under PreprocessBatchTask.TAG before
                // loadPageList runs.
                getParser().removeDataFromCache(Page.PageList.class, PreprocessBatchTask.TAG);

                loadPageList();
            } else {
                getActivity().onBackPressed();
            }
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
        }

        public void onComplete() {
        }
    };

    private final RequestListener<BaseSaveDocumentRequest.DocCreationData> saveCallback = new RequestListener<BaseSaveDocumentRequest.DocCreationData>() {

        @Override
        public void onRequestSuccess(BaseSaveDocumentRequest.DocCreationData docCreationData) {
            getView().hideProgress();

            showPreview(docCreationData.documentId, docCreationData.created);
        }

        @Override
        public void onRequestFailure(SpiceException errorInfo) {
            // This failure path checks the view for null; the success path uses it directly.
            if (getView() != null) {
                getView().hideProgress();
            }
        }

    };
    //endregion

    //endregion

} //class PreviewPresenter
