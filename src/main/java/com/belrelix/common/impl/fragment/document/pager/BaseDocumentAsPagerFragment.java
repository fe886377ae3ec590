/*
 * Shows a document's pages in a swipeable ViewPager with a page counter, a remove-page mode and a
 * full-screen zoom view, and leaves data and decisions to a presenter. The presenter pushes pages
 * in through showPages and drives remove mode and zoom through setRemoveMode, zoomIntoPage and
 * animateScaleFrom. This fragment reports page changes, pinch and tap gestures and back presses
 * back to the presenter. View fields are bound in onViewCreated and released in onDestroyView, so
 * every method that touches them assumes it runs between those two calls.
 */
package com.belrelix.common.impl.fragment.document.pager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.belrelix.common.R;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.widget.photoview.PhotoView;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.base.BaseProjectDocumentFragment;

import unnamed.DocumentPresenterBase;
import unnamed.DocumentView2;
import unnamed.PagerDisableRunnable;
import unnamed.PagerEnableRunnable;
import unnamed.PagerPagesAdapter;
import unnamed.PagerRefreshRunnable;
import unnamed.PagerToggleRunnable;
import unnamed.PhotoViewTransitions;
import unnamed.ViewUtils;
import unnamed.ZoomPageTransformer;
import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class BaseDocumentAsPagerFragment<V extends DocumentView2, P extends DocumentPresenterBase<V>>
        extends BaseProjectDocumentFragment<V, P>
        implements ViewPager.OnPageChangeListener,
        PhotoViewAttacher.OnPhotoTapListener,
        PhotoViewAttacher.OnScaleChangeListener,
        DocumentView2 {

    /**
     * Builds the concrete DocumentAsPagerFragment through the superclass's class-based factory,
     * passing on the document id, title, parent-active flag and starting page unchanged.
     */
    public static DocumentAsPagerFragment newInstance(
            long documentId, String documentTitle, boolean isParentActive, int pageNumber) {
        return newInstance(DocumentAsPagerFragment.class,
                documentId, documentTitle, isParentActive, pageNumber);
    }


    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.current_page_indicator)
    TextView currentPageIndicator;
    @BindView(R.id.remove_button)
    ImageButton removeButton;
    @BindView(R.id.bottom_bar)
    View bottomBar;
    @BindView(R.id.scale_view)
    PhotoView scaleView;
    @BindView(R.id.scale_container)
    ViewGroup scaleContainer;
    @BindView(R.id.content_container)
    ViewGroup contentContainer;
    /**
     * Returned by ButterKnife.bind in onViewCreated and used in onDestroyView to null the bound
     * view fields.
     */
    private Unbinder unbinder;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_document_pager;
    }

    @Override
    protected int getMenuIconRes() {
        return R.drawable.icon_keyboard_arrow_right_with_bg_dark;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);
        // A negative margin of 6dp makes neighbouring pages overlap slightly while the pager
        // scrolls.
        int pageMargin = ViewUtils.dpToPx(6);
        pager.setPageMargin(-pageMargin);
        pager.setPageTransformer(false, new ZoomPageTransformer());
        pager.addOnPageChangeListener(this);
        scaleView.setOnPhotoTapListener(this);
    }

    @Override
    public void onDestroyView() {
        // The listener and the animations are stopped before unbind clears the view fields, so
        // neither a late page callback nor an animation's start or end action can run against
        // nulled views.
        pager.removeOnPageChangeListener(this);
        removeButton.animate().cancel();
        bottomBar.animate().cancel();
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The presenter is updated before it is asked for the count and the title that fill the
        // indicator.
        getPresenter().setCurrentPage(position);
        int totalCount = getPresenter().getPageCount();
        // Keeps the indicator in range when the position is past the last page: with 3 pages and
        // position 3, position becomes 2 and the text reads page 3 of 3.
        if (totalCount < position + 1) {
            position--;
        }
        // The indicator shows a 1-based page number, followed by the total and the page title:
        // position 0 of 5 pages gives 1 and 5.
        currentPageIndicator.setText(
                App.get().getString(
                        R.string.page_format_ex, 1 + position, totalCount, getPresenter().getPageTitle()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void showPages(PagerPagesAdapter pagesAdapter, int currentPosition) {
        // The listener is detached while the adapter and item are replaced, so setCurrentItem
        // cannot reach onPageSelected through it. The single explicit call afterwards then updates
        // the presenter and the indicator exactly once, even when the position did not change.
        pager.removeOnPageChangeListener(this);
        pager.setAdapter(pagesAdapter);
        pager.setCurrentItem(currentPosition, false);
        onPageSelected(currentPosition);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPagesUpdated() {
    }

    @OnClick(R.id.remove_button)
    void onRemovePageClick() {
        getPresenter().showConfirmDeleteDialog();
    }

    @Override
    public void setRemoveMode(boolean activated) {
        // The flag is stored in the fragment arguments, which the framework keeps across
        // recreation.
        getArguments().putBoolean("removeModeActivated", activated);
        // Swiping is off while remove mode is active. The remove button is made visible and starts
        // from the opposite scale, so it grows in on entering and shrinks away on leaving, while
        // the counter and the bottom bar fade over 100ms.
        pager.setEnabled(!activated);
        removeButton.setVisibility(View.VISIBLE);
        removeButton.setScaleX(activated ? 0 : 1);
        removeButton.setScaleY(activated ? 0 : 1);
        currentPageIndicator.animate().alpha(activated ? 0 : 1).withLayer().setDuration(100);
        // The runnables get the same flag and run at the start and end of the bottom-bar fade, and
        // at the end of the button scale.
        bottomBar.animate().alpha(activated ? 0 : 1)
                .withLayer().setDuration(100)
                .withStartAction(PagerEnableRunnable.create(this, activated))
                .withEndAction(PagerDisableRunnable.create(this, activated));
        removeButton.animate().scaleX(activated ? 1 : 0).scaleY(activated ? 1 : 0)
                .withLayer().setDuration(100)
                .withEndAction(PagerToggleRunnable.create(this, activated));
    }

    /**
     * With false, makes the bottom bar visible at alpha 0 so that a following fade to 1 can reveal
     * it; with true it does nothing.
     */
    public void showBottomBar(boolean ignore) {
        if (!ignore) {
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.setAlpha(0);
        }
    }

    /**
     * With true, hides the bottom bar but keeps its layout space; with false it does nothing.
     */
    public void hideBottomBar(boolean ignore) {
        if (ignore) {
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With false, takes the remove button out of the layout; with true the button is left as it
     * is.
     */
    public void setRemoveButtonVisible(boolean ignore) {
        if (!ignore) {
            removeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTouchInterceptDisallowed(boolean disallow) {
        // Stops the pager from claiming the current touch stream, so a child view can keep
        // handling a gesture that the pager would otherwise treat as a swipe.
        pager.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public void zoomIntoPage(int x, int y, int width, int height, Drawable preview, String path) {
        // Grows the zoom view out of the given rectangle of the tapped page, then loads the full
        // image at path into it.
        PhotoViewTransitions.expandPhoto(scaleView, contentContainer, scaleContainer,
                x, y, width, height, this);
        // The preview stays as the placeholder until the image arrives; disk caching is off, and
        // dontAnimate avoids a crossfade from placeholder to image.
        Glide.with(this).load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(preview)
                .dontAnimate().into(scaleView);
        // System bars are hidden for the full-screen view, and the presenter switches off
        // new-folder mode.
        ViewUtils.setSystemBarsShown(getActivity(), false);
        getPresenter().disableNewFolderMode();
    }

    @Override
    public void animateScaleFrom(int x, int y, int width, int height) {
        // Reverse of zoomIntoPage: shrinks the zoom view back into the given rectangle and shows
        // the system bars again.
        PhotoViewTransitions.collapsePhoto(scaleView, contentContainer, scaleContainer,
                x, y, width, height);
        ViewUtils.setSystemBarsShown(getActivity(), true);
    }

    @Override
    public void onScaleChange(float scaleFactor, float focusX, float focusY) {
        // Pinching inward while already at or below 1x closes the zoom, so a pinch-in acts as a
        // way out. At 2x a pinch-in only scales the image down.
        if (scaleView.getScale() <= 1f && scaleFactor < 1) {
            getPresenter().closeZoom();
        }
    }

    @Override
    public boolean isDismissible() {
        // Back handling while zoomed: a press at exactly 1x closes the zoom, and any other scale
        // first animates back to 1x and schedules a refresh after 200ms. Both cases consume the
        // press, so leaving the zoom from 2x takes two presses. When not zoomed, the superclass
        // decides.
        boolean consumed = true;
        if (getPresenter().isZoomed()) {
            if (scaleView.getScale() == 1f) {
                getPresenter().closeZoom();
            } else {
                scaleView.setScale(1f, true);
                scaleView.postDelayed(PagerRefreshRunnable.create(this), 200);
            }
        } else {
            consumed = super.isDismissible();
        }
        return consumed;
    }

    /**
     * Public way to close the zoom through the presenter.
     */
    public void resetZoom() {
        getPresenter().closeZoom();
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // A tap closes the zoom only at 1x; while the image is scaled in, taps are ignored.
        if (scaleView.getScale() == 1f && getPresenter().isZoomed()) {
            getPresenter().closeZoom();
        }
    }

}
