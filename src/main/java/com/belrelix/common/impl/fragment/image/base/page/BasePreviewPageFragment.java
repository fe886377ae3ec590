/*
 * Shows one page image with its signatures, loads it through Glide into a SignaturesView, and lets
 * the signatures be selected, moved and edited. createFragment writes the page and two flags into
 * the fragment arguments, and createModule reads them back into the subclass's createPresenter
 * together with the parent's presenter. onCreateView binds the views, registers with EventBus and
 * starts the image load, and onDestroyView undoes these steps. The optional sliding panel is
 * enabled only while the page is visible to the user, and each crossing of its open state is
 * posted as a PanelStateEvent. A failed load is retried twice before Glide is left to handle the
 * failure.
 */
package com.belrelix.common.impl.fragment.image.base.page;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.SignaturesView;
import com.belrelix.common.core.widget.SlidingUpPaneLayout;

import java.util.ArrayList;

import unnamed.BaseDialogFragment;
import unnamed.BaseSignPagePresenter;
import unnamed.PageWrapper;
import unnamed.ContrastBrightnessView;
import unnamed.PagePreviewCallback;
import unnamed.PanelStateEvent;
import unnamed.PreviewRefreshRunnable;
import unnamed.SignatureMoveEvent;
import unnamed.ViewComponent;
import unnamed.ViewModule;

/**
 * Subclasses decide only which presenter module is built; view binding, image loading, panel
 * handling and signature callbacks all live here.
 */
public abstract class BasePreviewPageFragment<V extends ContrastBrightnessView, P extends BaseSignPagePresenter<V>>
    extends BaseDialogFragment<V, P>
    implements ContrastBrightnessView, SignaturesView.Listener, SlidingUpPaneLayout.PanelSlideListener,
        RequestListener<String, GlideDrawable> {

    @BindView(R.id.imageContainer)
    View imageContainer;
    @BindView(R.id.sliding_pane_layout)
    SlidingUpPaneLayout slidingUpPaneLayout;
    @BindView(R.id.image)
    SignaturesView signaturesView;

    private Unbinder unbinder;
    /**
     * Counts consecutive failed Glide loads for this fragment; onException retries while it is
     * below 3, and onResourceReady sets it back to 0.
     */
    private int loadAttempts;
    /**
     * Last known panel state, set by the open and close callbacks, by the slide offset crossing
     * -0.5, and on each visibility change.
     */
    private boolean panelOpened;

    @Override protected final ViewModule createModule() {
        // The argument keys must match those written by createFragment, and the parent's presenter
        // must implement PagePreviewCallback, or this cast throws ClassCastException.
        return createPresenter((PagePreviewCallback) getFromParent(ViewComponent.class).getPresenter(),
                getArguments().getParcelable("page"),
                getArguments().getBoolean("canRemovePages"),
                getArguments().getBoolean("canEditSignatures"));
    }

    protected abstract ViewModule createPresenter(PagePreviewCallback callback, Page page, boolean canRemovePage, boolean canEditSignatures);

    /**
     * Instantiates clazz through its no-argument constructor. Any exception is printed and null is
     * returned, so callers must handle a null fragment.
     */
    public static <F extends BasePreviewPageFragment> F
    createFragment(Class<F> clazz, Page page, boolean canRemovePage, boolean canEditSignatures) {
        F pageFragment = null;
        try {
            pageFragment = clazz.newInstance();
            Bundle bundle = new Bundle();
            bundle.putParcelable("page", page);
            bundle.putBoolean("canRemovePages", canRemovePage);
            bundle.putBoolean("canEditSignatures", canEditSignatures);
            pageFragment.setArguments(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageFragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter must exist before the view does, since its isAllowEdit flag picks between
        // the edit layout and the plain one.
        View view = inflater.inflate(((BaseSignPagePresenter) getPresenter()).isAllowEdit() ?
                R.layout.fragment_image_preview_edit : R.layout.fragment_image_preview,
                container, false);

        unbinder = ButterKnife.bind(this, view);

        signaturesView.setListener(this);
        // EventBus throws if this object is already registered, so each registration here needs
        // the unregister in onDestroyView before the view is created again.
        EventBus.getDefault().register(this);

        loadPreviewImage();
        // Stores the image container on the root view, so code that holds only the page view can
        // reach the container.
        view.setTag(imageContainer);

        // The binding treats this view as optional, so it is null in layouts without a panel and
        // all panel handling is skipped.
        if (slidingUpPaneLayout != null) {
            boolean isChecked = getUserVisibleHint();
            slidingUpPaneLayout.setEnabled(isChecked);
            // The parent fragment and its arguments must exist here. For example, a visible page
            // with removeModeActivated true opens expanded, while a page that is off screen stays
            // collapsed even in remove mode.
            boolean deleteEnabled = getParentFragment().getArguments().getBoolean("removeModeActivated");
            panelOpened = isChecked && deleteEnabled;
            if (panelOpened) {
                slidingUpPaneLayout.expandPanel();
            }
            slidingUpPaneLayout.setPanelSlideListener(this);
        }
        // The same isAllowDelete flag makes getImagePath prefer noSignProcessed, so the overlays
        // are drawn over the image that has no signatures burned in.
        if (((BaseSignPagePresenter) getPresenter()).isAllowDelete()) {
            signaturesView.setSignatures(((BaseSignPagePresenter) getPresenter()).getPage().signatures);
        }
        return view;
    }

    public void loadPreviewImage() {
        String processed = getImagePath();
        Log.i("BasePreviewPageFragment", "loadPreviewImage: " + processed);
        // With disk caching off, a reload of the same path after onPageProcessed reads the file
        // again instead of a cached copy. The listener sends load failures to onException.
        Glide.with(this).load(processed)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .listener(this).into(signaturesView.getMainImageView());
    }

    public String getImagePath() {
        Page page = ((BaseSignPagePresenter) getPresenter()).getPage();
        // For example, isAllowDelete true with a non-null noSignProcessed gives noSignProcessed,
        // and every other case gives processed.
        return ((BaseSignPagePresenter) getPresenter()).isAllowDelete() && page.noSignProcessed != null ?
                page.noSignProcessed : page.processed;
    }

    @Override public void onPause() {
        super.onPause();
        // Drops any active signature selection when the fragment leaves the foreground.
        signaturesView.clearSelection();
    }

    @Override public void onDestroyView() {
        // Unregistering before super and unbind stops posted events from reaching handlers that
        // would use view fields after unbind has nulled them.
        EventBus.getDefault().unregister(this);
        // A fit the page image posted before its view went away must not call back into this
        // fragment's unbound views.
        signaturesView.setListener(null);
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The page was processed again elsewhere (a colour scheme or a crop), so its new image is
     * shown.
     */
    @Subscribe public void onPageProcessed(PageWrapper event) {
        Page page = ((BaseSignPagePresenter) getPresenter()).getPage();
        // Matches by equals, so an event may carry a separate but equal Page object. Its paths are
        // then copied into the presenter's own page before reloading, which lets getImagePath see
        // the new images.
        if (event.page.equals(page)) {
            if (event.page != page) {
                page.processed = event.page.processed;
                page.noSignProcessed = event.page.noSignProcessed;
            }
            loadPreviewImage();
        }
    }

    @Override public void onImageFitted() {
        // The container becomes visible only once the image has been fitted, and it is then sized
        // to wrap its content.
        ViewGroup.LayoutParams layoutParams = imageContainer.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageContainer.setLayoutParams(layoutParams);
        imageContainer.setVisibility(View.VISIBLE);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView or after unbind, when the panel is null.
        // onCreateView repeats the same logic using getUserVisibleHint.
        if (slidingUpPaneLayout != null) {
            slidingUpPaneLayout.setEnabled(isVisibleToUser);
            boolean deleteModeEnabled =
                    getParentFragment().getArguments().getBoolean("removeModeActivated");
            panelOpened = isVisibleToUser && deleteModeEnabled;
            if (panelOpened) {
                slidingUpPaneLayout.expandPanel();
            }
        }
    }

    @Override public void onPanelSlide(View panel, float slideOffset) {
        if (null != slidingUpPaneLayout) {
            // Offsets above -0.5 count as closed and offsets below it count as open. An event is
            // posted only on a crossing: open with offset -0.3 posts false once, and later offsets
            // above -0.5 post nothing more.
            if (panelOpened && slideOffset > -0.5) {
                panelOpened = false;
                EventBus.getDefault().post(new PanelStateEvent(false));
            } else if (!panelOpened && slideOffset < -0.5) {
                panelOpened = true;
                EventBus.getDefault().post(new PanelStateEvent(true));
            }
        }
    }

    @Override public void onPanelOpened(View panel) {
        // Records the settled state without posting an event; onPanelSlide posts the events.
        panelOpened = true;
    }

    @Override public void onPanelClosed(View panel) {
        panelOpened = false;
    }

    @Override public void setImageSize(int width, int height) {
        signaturesView.setOriginalImageSize(width, height);
    }

    /**
     * While a signature is being dragged, the panel is disabled so the touch does not slide it,
     * and other listeners are told through SignatureMoveEvent.
     */
    @Override public void onSelectionStarted() {
        EventBus.getDefault().post(new SignatureMoveEvent(true));
        if (slidingUpPaneLayout != null) {
            slidingUpPaneLayout.setEnabled(false);
        }
    }

    @Override public void onSelectionEnded() {
        EventBus.getDefault().post(new SignatureMoveEvent(false));
        if (slidingUpPaneLayout != null) {
            // Re-enables the panel only if the page is still visible to the user, the same rule
            // that setUserVisibleHint applies.
            slidingUpPaneLayout.setEnabled(getUserVisibleHint());
        }
    }

    @Override public void onSignaturesChanged(ArrayList<Page.Signature> signatures) {
        ((BaseSignPagePresenter) getPresenter()).addSignatures(signatures);
    }

    /**
     * Returning true tells Glide the failure is handled. The first and second failures each post a
     * refresh 100 ms later, and the third returns false, so Glide handles that failure itself.
     */
    @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        loadAttempts++;
        if (loadAttempts < 3) {
            signaturesView.postDelayed(
                    PreviewRefreshRunnable.create(BasePreviewPageFragment.this), 100);
            return true;
        }
        return false;
    }

    @Override public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                             boolean isFromMemoryCache, boolean isFirstResource) {
        loadAttempts = 0;//reset attempts
        // Returning false lets Glide put the drawable into the target itself.
        return false;
    }

    @Override public void onImageBoundsChanged(int left, int top, int right, int bottom, Drawable drawable) {
        ((BaseSignPagePresenter) getPresenter()).applyDrawable(left, top, right, bottom, drawable);
    }

}
