/*
 * Drives a paged image preview screen by wiring the toolbar title, page actions and a zoomable
 * photo view to the presenter. Renaming loops through the presenter's editing state:
 * onPrepareOptionsMenu reads it, and setEditMode refreshes the menu. Opening a page fades the bars
 * out and scales the remove button in. showThumbnail and setThumbBounds expand and collapse the
 * photo. While a photo transition runs, pinching out, tapping or going back at scale 1 ends it.
 */
package com.belrelix.common.impl.fragment.image.preview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.photoview.PhotoView;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.image.base.BasePagerFragment;

import java.util.ArrayList;

import unnamed.BottomBarEndActions;
import unnamed.BottomBarStartActions;
import unnamed.PhotoViewTransitions;
import unnamed.PreprocessBatchTask;
import unnamed.PreviewPresenter;
import unnamed.PreviewView;
import unnamed.RemoveButtonEndActions;
import unnamed.ResetZoomRunnables;
import unnamed.TitleClickListeners;
import unnamed.ViewUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class BasePreviewFragment<V extends PreviewView, P extends PreviewPresenter<V>>
        extends BasePagerFragment<V, P> implements ViewPager.OnPageChangeListener, TextView.OnEditorActionListener,
        PhotoViewAttacher.OnPhotoTapListener, PhotoViewAttacher.OnScaleChangeListener, PreviewView {

    @BindView(R.id.preview_remove_button) ImageButton removeButton;
    @BindView(R.id.bottom_bar) View bottomBar;
    @BindView(R.id.scalable_preview) PhotoView scaleView;
    @BindView(R.id.scale_container) ViewGroup scaleContainer;
    @BindView(R.id.content_container) ViewGroup contentContainer;

    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // ButterKnife.bind looks up the binding for the runtime class, so subclasses such as
        // PreviewFragment get their own fields bound here too; the unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        toolbar.getEditText().setOnEditorActionListener(this);
        //noinspection ConstantConditions
        toolbar.getTextView().setOnClickListener(TitleClickListeners.create(BasePreviewFragment.this));
        toolbar.setUnderlined(true);
        scaleView.setOnPhotoTapListener(this);
    }

    /**
     * Asks the presenter to start editing; its editing state then decides what
     * onPrepareOptionsMenu shows.
     */
    public void onTitleClick(View view) {
        getPresenter().enableEditing();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running show/hide of the remove button must not end into the unbound fields.
        removeButton.animate().cancel();
        bottomBar.animate().cancel();
        unbinder.unbind();
    }

    protected static <F extends BasePreviewFragment> F newInstance(Class<F> fragmentClass, ArrayList<Page> pages,
                                        int position, long folderId, long currentPageId, String docName,
                                        int[] commitMessagesId) {
        // Clears page-list data the parser cached under the PreprocessBatchTask tag before a new
        // preview is built.
        App.get().getComponent().getParser().removeDataFromCache(Page.PageList.class, PreprocessBatchTask.TAG);
        F fragment = newInstance(fragmentClass, pages, position, folderId, currentPageId);
        // These keys must match the ones PreviewFragment.createPresenter reads back; an arguments
        // bundle is expected from the base overload.
        fragment.getArguments().putIntArray("commitId", commitMessagesId);
        fragment.getArguments().putString("documentName", docName);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_preview_fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each invalidation: it is empty outside editing, and while editing
        // it holds cancel (id 1) and save (id 2, ordered after cancel).
        menu.clear();
        if (getPresenter().isEditing()) {
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.cancel).setIcon(R.drawable.ic_close)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(Menu.NONE, 2, 1, R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case 1: {
                // Cancel works in two steps: with text in the title it only clears the text, and a
                // second tap on the empty title leaves editing mode.
                if (TextUtils.isEmpty(toolbar.getTitle())) {
                    getPresenter().disableEditing();
                } else {
                    toolbar.setTitle(null);
                }
                return true;
            }
            case 2: {
                getPresenter().rename(toolbar.getTitle());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setEditMode(boolean isEdit, String title) {
        toolbar.setTitle(title);
        toolbar.setEditMode(isEdit);
        // Makes onPrepareOptionsMenu run again so the cancel and save items follow the new mode.
        getBaseActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            getPresenter().rename(toolbar.getTitle());
            return true;
        }
        return false;
    }

    @OnClick(R.id.crop)
    void onCropClick() {
        getPresenter().openCrop();
    }

    @OnClick(R.id.setting)
    void onContrastAndBrightnessClick() {
        getPresenter().openContrastAndBrightness();
    }

    @OnClick(R.id.next)
    void onNextClick() {
        getPresenter().save();
    }

    @OnClick(R.id.preview_remove_button)
    void onRemovePageClick() {
        getPresenter().showDeleteConfirm();
    }

    @Override
    public void setPageOpened(boolean opened) {
        getArguments().putBoolean("removeModeActivated", opened);

        getBackButton().setEnabled(!opened);
        // The button is shown and snapped to its starting scale, 0 when opening and 1 when
        // closing, so the scale animation below runs from the opposite end.
        removeButton.setVisibility(View.VISIBLE);
        removeButton.setScaleX(opened ? 0.0f : 1.0f);
        removeButton.setScaleY(opened ? 0.0f : 1.0f);
        // Both bars fade over 100 ms, to 0 when opening and back to 1 when closing; the bottom
        // bar's start and end actions get the same flag.
        getTopBar().animate().alpha(opened ? 0.0f : 1.0f).withLayer().setDuration(100L);
        bottomBar.animate().alpha(opened ? 0.0f : 1.0f).withLayer().setDuration(100L)
                .withStartAction(BottomBarStartActions.create(BasePreviewFragment.this, opened))
                .withEndAction(BottomBarEndActions.create(BasePreviewFragment.this, opened));
        removeButton.animate().scaleX(opened ? 1.0f : 0.0f).scaleY(opened ? 1.0f : 0.0f).withLayer()
                .setDuration(100L).withEndAction(RemoveButtonEndActions.create(BasePreviewFragment.this, opened));
    }

    /**
     * Acts only when the flag is false: the bar becomes visible at alpha 0, the starting point of
     * a fade to 1 such as setPageOpened(false) runs.
     */
    public void showBottomBar(boolean hide) {
        if (!hide) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setAlpha(0.0f);
        }
    }

    /**
     * Acts only when the flag is true, keeping the bar's layout space.
     */
    public void hideBottomBar(boolean hide) {
        if (hide) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    public void showRemoveButton(boolean hide) {
        if (!hide) {
            removeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showThumbnail(int imageWidth, int imageHeight, int orientation, int position, Drawable placeholder,
                              String path) {
        PhotoViewTransitions.expandPhoto(scaleView, contentContainer, scaleContainer, imageWidth, imageHeight,
                orientation, position, this);
        // Loads without disk caching or crossfade, showing the placeholder until the image
        // arrives.
        Glide.with(this).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder
                (placeholder).dontAnimate().into(scaleView);

        ViewUtils.setSystemBarsShown(getActivity(), false);
        getPresenter().disableEditing();
    }

    @Override
    public void setThumbBounds(int imageWidth, int imageHeight, int orientation, int position) {
        PhotoViewTransitions.collapsePhoto(scaleView, contentContainer, scaleContainer, imageWidth, imageHeight,
                orientation, position);
        ViewUtils.setSystemBarsShown(getActivity(), true);
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
        // Pinching out while at or below normal size ends the transition. At scale 1.0 a factor of
        // 0.9 ends it; at scale 1.5 the same factor only zooms out.
        if (scaleView.getScale() <= 1.0f && scaleFactor < 1.0f) {
            getPresenter().endTransition();
        }
    }

    @Override
    public boolean isDismissible() {
        // During a transition, a zoomed photo is first animated back to scale 1. A runnable built
        // from this fragment is posted 200 ms later, leaving time for that zoom, while at scale 1
        // the transition ends at once. True is returned either way.
        if (getPresenter().isTransitioning()) {
            if (scaleView.getScale() == 1.0f) {
                getPresenter().endTransition();
            } else {
                scaleView.setScale(1.0f, true);
                scaleView.postDelayed(ResetZoomRunnables.create(BasePreviewFragment.this), 200L);
            }
            return true;
        } else {
            return super.isDismissible();
        }
    }

    public void resetZoom() {
        getPresenter().endTransition();
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Taps on a zoomed photo leave the transition running.
        if (scaleView.getScale() == 1.0f && getPresenter().isTransitioning()) {
            getPresenter().endTransition();
        }
    }

    public void onPhotoViewReset() {
    }

}
