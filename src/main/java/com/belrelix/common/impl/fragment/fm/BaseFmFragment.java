/*
 * Hosts a document list screen: it inflates one layout, binds its views, and passes user actions
 * (toolbar navigation, sort, search, camera and gallery buttons) to the presenter returned by
 * getPresenter(). A scroll listener on the list slides the top panel in step with scrolling and
 * snaps it open or closed when scrolling stops. The floating menu, an overlay and four scan-option
 * views share show/hide state. refreshList fades them in and locks the menu, and hideScanOptions
 * reverses both; back presses and overlay taps hide them before doing anything else. Subclasses
 * supply back handling and the content of the sort popup.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.belrelix.common.core.widget.AppodealView;
import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.core.widget.FabMenu;
import com.belrelix.common.core.widget.floatingactionbutton.FloatingActionsMenu;
import com.belrelix.common.impl.application.App;

import unnamed.ActionCallback;
import unnamed.BaseDialogFragment;
import unnamed.ViewUtils;
import unnamed.JpegOrientation;
import unnamed.ProgressDialogFragment;
import unnamed.PagesAdapterProvider;
import unnamed.CopyRunnable;
import unnamed.PopupDismissListener;
import unnamed.PermissionRequester;
import unnamed.FmBasePresenter;
import unnamed.FmView;

public abstract class BaseFmFragment<V extends FmView, P extends FmBasePresenter<V, A>, A extends PagesAdapterProvider>
        extends BaseDialogFragment<V, P> implements View.OnClickListener,
        FloatingActionsMenu.OnFloatingActionsMenuUpdateListener, FmView {

    @BindView(R.id.toolbar) EditableToolbar toolbar;
    @BindView(R.id.contentContainer) FrameLayout contentContainer;
    @BindView(R.id.appodeal_banner) AppodealView appodealBanner;

    @BindView(R.id.top_panel) View topControlPanelView;
    @BindView(R.id.recycler) RecyclerView recycler;
    @BindView(R.id.sort_btn) View sortBtn;

    @BindView(R.id.fabOverlay) View overlayView;
    @BindView(R.id.fabMenu) FabMenu fabMenu;
    @BindView(R.id.scanCameraImageView) View scanCameraImageView;
    @BindView(R.id.scanCameraTextView) View scanCameraTextView;
    @BindView(R.id.scanPhotoImageView) View scanPhotoImageView;
    @BindView(R.id.scanPhotoTextView) View scanPhotoTextView;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are only usable
     * between those two calls.
     */
    private Unbinder unbinder;
    /**
     * Holds the sort popup created by showSortPopup, or null. onDestroyView dismisses any popup
     * still stored here so it does not outlive the view, and onPopupDismissed clears it.
     */
    protected PopupWindow popupWindow;


    // Slides the top panel along with the list and snaps it fully shown or hidden once scrolling stops.
    private final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(
                        RecyclerView view,
                        int state
                ) {
                    // Runs only once dragging or flinging has stopped. If the list has scrolled
                    // further than the panel's height, the panel snaps to whichever end is nearer;
                    // near the top of the list it is always brought fully back into view.
                    if (state == RecyclerView.SCROLL_STATE_IDLE) {
                        if (view.computeVerticalScrollOffset()
                                > topControlPanelView.getMeasuredHeight()) {
                            // Example: with a measured height of 120, a translation of -70 is past
                            // the midpoint -60, so the panel hides to -120; at -50 it returns to
                            // 0. The midpoint uses integer division, so a height of 121 also gives
                            // -60.
                            if (topControlPanelView.getTranslationY()
                                    < -(topControlPanelView.getMeasuredHeight() / 2)) {
                                animateTopPanel(-topControlPanelView.getMeasuredHeight());
                            } else {
                                animateTopPanel(0);
                            }
                        } else {
                            animateTopPanel(0);
                        }
                    }
                }

                @Override
                public void onScrolled(
                        RecyclerView recyclerView,
                        int dx,
                        int dy
                ) {
                    // Moves the panel by the opposite of the scroll delta, so scrolling down
                    // (positive dy) pushes it up.
                    float targetTranslationY = topControlPanelView.getTranslationY() - dy;
                    // Clamps the translation to the range from -height to 0. Example: height 120,
                    // current -100, dy 50 gives -150, stored as -120; current -10, dy -30 gives
                    // 20, stored as 0.
                    if (targetTranslationY < -topControlPanelView.getMeasuredHeight()) {
                        targetTranslationY = -topControlPanelView.getMeasuredHeight();
                    } else if (targetTranslationY > 0) {
                        targetTranslationY = 0;
                    }
                    topControlPanelView.setTranslationY(targetTranslationY);
                }

                // Animates translationY from its current value to newY over 250 ms. Only the idle
                // snap uses it; onScrolled sets the value directly so the panel tracks the finger
                // without lag.
                private void animateTopPanel(float newY) {
                    ObjectAnimator animator = ObjectAnimator
                            .ofFloat(topControlPanelView, "translationY", newY);
                    animator.setDuration(250L);
                    animator.start();
                }
            };

    /**
     * Lets a subclass consume a back press. Returning true makes isDismissible return true without
     * asking the superclass; returning false leaves the decision to the superclass's
     * isDismissible.
     */
    protected abstract boolean handleBackPressed();

    /**
     * Called by showSortPopup with the freshly inflated popup_sort view, before the popup is
     * shown, so a subclass can fill it and attach its listeners.
     */
    protected abstract void populatePopup(View popupView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_fm, container, false);
        // Binding must come first, because refreshPasswordMenu and the listener setup below use
        // the bound toolbar, recycler and fabMenu fields.
        unbinder = ButterKnife.bind(this, view);
        refreshPasswordMenu();
        recycler.addOnScrollListener(scrollListener);
        fabMenu.setOnFloatingActionsMenuUpdateListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the layout manager, the overlay touch listener and any open popup while the
        // view fields are still bound; after unbinder.unbind() below, those fields are null.
        recycler.setLayoutManager(null);
        overlayView.setOnTouchListener(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequester.handleResult(this, requestCode, grantResults);
    }

    @Override
    public boolean isDismissible() {
        boolean result = true;
        // While the scan options are shown, a back press only hides them and collapses an expanded
        // menu, and the method still returns true. Otherwise it returns false only when the
        // subclass does not handle the press and the superclass also refuses. super.isDismissible
        // is not called when handleBackPressed returns true.
        if (isScanOptionsVisible()) {
            hideScanOptions();
            if (fabMenu.isExpanded()) {
                fabMenu.collapse();
            }
        } else if (!handleBackPressed() && !super.isDismissible()) {
            result = false;
        }
        return result;
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // Posts the work to the root view's message queue rather than running it at once;
            // getView() must be non-null, so this call is only valid while the view exists.
            getView().post(CopyRunnable.create(this));
        } else {
            ProgressDialogFragment.dismissProgress(getFragmentManager());
        }
    }

    public void showInfoDialog() {
        ProgressDialogFragment
                .showProgress(getString(R.string.please_wait), getFragmentManager());
    }

    /**
     * Selection mode follows the floating menu being expanded, not any state of the list.
     */
    @Override
    public boolean isSelectionMode() {
        return fabMenu.isExpanded();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycler;
    }

    @Override
    public void refreshList() {
        // Locks the floating menu and fades in the overlay and both scan-option pairs.
        // hideScanOptions undoes exactly these steps, unlocking the menu first.
        fabMenu.setLock(true);
        ViewUtils.fadeIn(scanCameraImageView);
        ViewUtils.fadeIn(scanCameraTextView);
        ViewUtils.fadeIn(scanPhotoImageView);
        ViewUtils.fadeIn(scanPhotoTextView);
        ViewUtils.fadeIn(overlayView);
    }

    public void hideScanOptions() {
        fabMenu.setLock(false);
        ViewUtils.fadeOut(overlayView);
        ViewUtils.fadeOut(scanCameraImageView);
        ViewUtils.fadeOut(scanCameraTextView);
        ViewUtils.fadeOut(scanPhotoImageView);
        ViewUtils.fadeOut(scanPhotoTextView);
    }

    /**
     * Checks only the camera image view, which stands for all four option views because
     * refreshList and hideScanOptions always fade them together.
     */
    public boolean isScanOptionsVisible() {
        return scanCameraImageView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onMenuExpanded() {
        ViewUtils.fadeIn(overlayView);
    }

    @Override
    public void onMenuCollapsed() {
        // do nothing
    }

    @Override
    public void onMenuHidden() {
        hideScanOptions();
    }

    @Override
    public void onViewReady() {
        getPresenter().initPresenter();
    }

    @Override
    public boolean canAddDocument() {
        return getPresenter().canAddDocument();
    }

    /**
     * This listener is registered on the toolbar navigation icon in refreshPasswordMenu. A view id
     * of -1 (View.NO_ID) goes to the presenter's onBack; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case -1:
                getPresenter().onBack();
                break;
            default:
                break;
        }
    }

    @OnLongClick(R.id.fab_camera)
    boolean onNewDocFromCameraClickWithSwitchingCameraApi() {
        // Flips the stored camera2api flag, which is read with a default of true, only when
        // JpegOrientation.isCamera2Supported() is true. It then continues exactly like a plain
        // camera tap, and returning true consumes the long press.
        if (JpegOrientation.isCamera2Supported()) {
            SharedPreferences prefs = App.getDefaultPreferences();
            boolean camera2api = prefs.getBoolean("camera2api", true);
            prefs.edit().putBoolean("camera2api", !camera2api).apply();
        }
        onNewDocFromCameraClick();
        return true;
    }

    @OnClick(R.id.fab_camera)
    void onNewDocFromCameraClick() {
        fabMenu.collapse();
        PermissionRequester.requestCamera(this);
    }

    @OnClick(R.id.fab_gallery)
    void onNewDocFromGalleryClick() {
        fabMenu.collapse();
        PermissionRequester.requestStorage(this);
    }

    @OnClick(R.id.sort_btn)
    void onSortByClick() {
        showSortPopup(sortBtn);
    }

    @OnClick(R.id.search_menu_btn)
    void onSearchClick() {
        getPresenter().openSearch();
    }

    /**
     * Tapping the dimmed overlay collapses the menu and, if the scan options are showing, hides
     * them along with the overlay.
     */
    @OnClick(R.id.fabOverlay)
    void onOverlayClick() {
        fabMenu.collapse();
        if (isScanOptionsVisible()) {
            hideScanOptions();
        }
    }

    public void requestDocumentsRefresh() {
        getPresenter().openCamera();
    }

    public void onDialogConfirmed(ActionCallback callback) {
        callback.run();
    }

    public void onDialogDismissed(ActionCallback callback) {
        callback.run();
    }

    public void showErrorToast() {
        Toast.makeText(getContext(), R.string.permission_camera_denied, Toast.LENGTH_SHORT)
                .show();
    }

    public void showWarningToast() {
        Toast.makeText(getContext(), R.string.permission_storage_denied, Toast.LENGTH_SHORT).show();
    }

    public void refreshPresenterData() {
        getPresenter().startScan();
    }

    /**
     * Installs the bound toolbar as the activity's action bar with a settings icon whose clicks go
     * to onClick. It runs from onCreateView right after binding.
     */
    private void refreshPasswordMenu() {
        getBaseActivity().setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_settings);
        toolbar.setNavigationOnClickListener(this);
    }

    private void showSortPopup(View anchorView) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View popupView = inflater.inflate(R.layout.popup_sort, null);

        // Each call builds a new popup and overwrites the popupWindow field.
        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(popupView);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(PopupDismissListener.create(this));

        populatePopup(popupView);
        // Shows the popup below the sort button, shifted up by 10 dp converted to whole pixels, so
        // it slightly overlaps the anchor.
        popupWindow.showAsDropDown(anchorView, 0, -ViewUtils.dpToPxTruncated(10));
    }

    /**
     * Clears the stored popup; after this, onDestroyView finds nothing to dismiss.
     */
    public void onPopupDismissed() {
        popupWindow = null;
    }

}
