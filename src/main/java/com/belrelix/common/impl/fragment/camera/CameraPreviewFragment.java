/*
 * Full-screen camera dialog for capturing document pages. A presenter built from the fragment
 * arguments holds the capture settings (flash, grid, auto-detect) and receives pictures and
 * preview frames. The fragment drives the CameraPreview widget and updates its indicators when the
 * presenter calls back through PageCaptureView. The camera is opened in onResume and released in
 * onPause. Callbacks are attached in onCreateView and detached in onDestroyView before unbinding.
 * Detection takes one frame at a time: onPreviewFrame unregisters the preview callback, and
 * startDetection registers it again and asks for the next frame, so the presenter sets the pace.
 */
package com.belrelix.common.impl.fragment.camera;

import com.bumptech.glide.Glide;

import android.support.v4.content.res.ResourcesCompat;

import com.belrelix.common.R;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.widget.CameraGridView;
import com.belrelix.common.core.widget.DrawView;
import com.belrelix.common.core.widget.FlashSwitcher;
import com.belrelix.common.core.widget.FocusIndicator;
import com.belrelix.common.core.widget.camera.CameraPreview;

import java.util.List;

import unnamed.BaseDialogFragment;
import unnamed.ViewModule;
import unnamed.ViewUtils;
import unnamed.PreviewSize;
import unnamed.CameraTouchListener;
import unnamed.CameraAnimatorUpdateListener;
import unnamed.CameraRefreshRunnable;
import unnamed.PageCapturePresenter;
import unnamed.PageCaptureView;

public class CameraPreviewFragment extends BaseDialogFragment<PageCaptureView, PageCapturePresenter>
        implements PageCaptureView,
        CameraPreview.PictureListener, CameraPreview.PreviewFrameListener, CameraPreview.FocusListener,
        FlashSwitcher.OnFlashModeChangeListener {

    @BindView(R.id.cameraView) CameraPreview cameraPreview;
    @BindView(R.id.cameraGridView) CameraGridView cameraGridView;
    @BindView(R.id.cameraGridViewEnabler) CheckBox cameraGridViewEnabler;
    @BindView(R.id.drawView) DrawView drawView;
    @BindView(R.id.capturesContainer) View capturesContainer;
    @BindView(R.id.capturedPagesCounter) TextView capturesCountIndicator;
    @BindView(R.id.pageIndicatorWrapper) View pageIndicatorWrapper;
    @BindView(R.id.pageIndicatorImageView) ImageView pageIndicator;
    @BindView(R.id.flashSwitcher) FlashSwitcher flashSwitcher;
    @BindView(R.id.autoDetectBoundsCheckBox) CheckBox autoDetectBoundsCheckBox;
    @BindView(R.id.captureFab) ImageButton takePictureFab;
    @BindView(R.id.focusIndicator) FocusIndicator focusIndicator;
    @BindView(R.id.overlayView) View overlayView;
    @BindView(R.id.rectangleImageView) View borderDetectionImageView;
    @BindView(R.id.guideTextView) View borderDetectionTextView;
    /**
     * Returned by ButterKnife in onCreateView and released in onDestroyView; unbinding nulls every
     * bound view field, so those fields must not be used afterwards.
     */
    private Unbinder unbinder;

    /**
     * The page id array is stored under the key "commitId", and createModule reads it back with
     * the same key, so both sides must change together.
     */
    public static CameraPreviewFragment newInstance(long parentId, long documentId, int[] pagesIds) {
        CameraPreviewFragment fragment = new CameraPreviewFragment();

        Bundle b = new Bundle();
        b.putLong("parentId", parentId);
        b.putLong("documentId", documentId);
        b.putIntArray("commitId", pagesIds);
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Builds the view/presenter pairing from the arguments written by newInstance; without those
     * arguments getArguments() returns null and this throws.
     */
    @Override protected ViewModule createModule() {
        long parentId = getArguments().getLong("parentId");
        long documentId = getArguments().getLong("documentId");
        int[] pagesIds = getArguments().getIntArray("commitId");
        return new ViewModule(this, new PageCapturePresenter(getBaseActivity(), parentId, documentId, pagesIds));
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // System bars are hidden for the camera screen and shown again in onDestroyView.
        ViewUtils.setSystemBarsShown(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The stored flash mode reaches the presenter and the camera through onFlashModeChanged
        // even on devices without a flash, where the switcher is hidden below.
        int flashMode = getPresenter().getFlashMode();
        onFlashModeChanged(flashMode);

        cameraPreview.setPreviewCallback(this);
        cameraPreview.setFocusCallback(this);
        cameraPreview.setOnTouchListener(CameraTouchListener.create(this));

        PackageManager packageManager = getContext().getPackageManager();
        // Without a flash the switcher is made INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashSwitcher.setFlashMode(flashMode);
            flashSwitcher.setOnFlashModeChangeListener(this);
        } else {
            flashSwitcher.setVisibility(View.INVISIBLE);
        }

        autoDetectBoundsCheckBox.setChecked(getPresenter().isAutoDetectEnabled());

        // The grid visibility mirrors the stored setting here; later toggles go through
        // onCheckedChanged.
        cameraGridViewEnabler.setChecked(getPresenter().isGridEnabled());
        cameraGridView.setVisibility(getPresenter().isGridEnabled() ? View.VISIBLE : View.INVISIBLE);

        capturesCountIndicator.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_text_shadow, null));

        return view;
    }

    /**
     * Focuses only on ACTION_UP, at the touch position. It returns true for every event, including
     * ACTION_DOWN, so the rest of the gesture keeps arriving here.
     */
    public boolean onPreviewTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            cameraPreview.focusAt(null, event.getX(), event.getY());
        }

        return true;
    }

    @Override public void onResume() {
        super.onResume();
        cameraPreview.openCamera();
    }

    @Override public void onPause() {
        // The camera is released before super.onPause(), the mirror of onResume where it is opened
        // after super.onResume().
        cameraPreview.releaseCamera();
        super.onPause();
    }

    /**
     * Listeners are cleared before unbind(), because unbinding nulls the very fields these calls
     * go through.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();

        cameraPreview.setPreviewCallback(null);
        cameraPreview.setFocusCallback(null);
        cameraPreview.setOnTouchListener(null);
        flashSwitcher.setOnFlashModeChangeListener(null);

        unbinder.unbind();

        ViewUtils.setSystemBarsShown(getActivity(), true);
    }

    /**
     * Back handling. If the overlay is visible it is hidden and true is still returned. Otherwise
     * the dialog is kept open (false) while the presenter reports it can take a picture.
     */
    @Override public boolean isDismissible() {
        boolean needDismiss = true;
        if (isOverlayVisible()) {
            hideOverlay();
        } else if (shouldDeferBackPress()) {
            needDismiss = false;
        }

        return needDismiss;
    }

    @Override public int getPreviewHeight() {
        return cameraPreview.getSurfaceHeight();
    }

    @Override public void drawContours(List<MatData.DrawPoint> points, float previewRatio) {
        drawView.setPoints(points, previewRatio);
    }

    /**
     * Registers the callback again because onPreviewFrame removes it after each frame; without
     * this call detection would stop after one frame.
     */
    @Override public void startDetection() {
        cameraPreview.setPreviewCallback(this);
        cameraPreview.requestPreviewFrame();
    }

    @TargetApi(Build.VERSION_CODES.M) @Override
    public void setPageCount(int count) {
        final ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(),
                ContextCompat.getColor(getContext(), R.color.bgCameraPreviewCapturedAnimated),
                0
        );
        anim.setDuration(350);
        anim.addUpdateListener(CameraAnimatorUpdateListener.create(this, anim));
        anim.start();

        capturesContainer.setVisibility(View.VISIBLE);
        pageIndicatorWrapper.setBackgroundResource(count == 1 ? R.drawable.frame_empty_rect : (count == 2 ? R.drawable.frame_empty_rect_half : R.drawable.frame_empty_rect_full));
        capturesCountIndicator.setText(String.valueOf(count));
        capturesCountIndicator.setVisibility(count == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Cancels the animation once the preview is unbound or has no foreground. Otherwise it writes
     * the current animated colour into the foreground, which is expected to be a ColorDrawable.
     */
    public void applyAnimatedForeground(ValueAnimator animator, ValueAnimator animatorColor) {
        if (cameraPreview == null || cameraPreview.getForeground() == null) {
            animator.cancel();
        } else {
            ((ColorDrawable) cameraPreview.getForeground()).setColor((Integer) animatorColor.getAnimatedValue());
        }
    }

    /**
     * Captures only when none of the listed dialog tags is found. Because && short-circuits,
     * takePicture is not called while such a dialog exists, and false is returned.
     */
    @Override public boolean setFocusPoint(float rawX, float rawY) {
        FragmentManager fragmentManager = getFragmentManager();
        return  fragmentManager.findFragmentByTag("UploadMyEmailDialog") ==
                    null &&
                fragmentManager.findFragmentByTag("RateReviewDialogFragment") ==
                    null &&
                fragmentManager.findFragmentByTag("UpgradeToProDialog") ==
                    null &&
                getFragmentManager().findFragmentByTag("RateReviewDialogFragment") ==
                    null &&
                cameraPreview.takePicture(this, rawX, rawY);
    }

    /**
     * Despite the name, this shows the border-detection tip by fading the overlay in and showing
     * its image and text; hideOverlay reverses each step.
     */
    @Override public void hideTip() {
        ViewUtils.fadeIn(overlayView);

        borderDetectionImageView.setVisibility(View.VISIBLE);
        borderDetectionTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The contour view is hidden at once, and the refresh runnable is posted to run on the UI
     * thread after the pending view work.
     */
    @Override public void resetCapture() {
        drawView.setVisibility(View.INVISIBLE);
        drawView.post(CameraRefreshRunnable.create(this));
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    @Override public void showSavedPage(String path) {
        Glide.with(this).load(path).into(pageIndicator);
    }

    @Override public void onPictureTaken(byte[] pictureData) {
        // Picture bytes are queued together with the grid view's current width and height.
        getPresenter().queuePictureForSaving(pictureData, cameraGridView.getWidth(), cameraGridView.getHeight());
    }

    @OnClick public void onTakePictureClick() {
        // The shutter captures at the preview centre. For example, a 1080×1920 view gives (540,
        // 960); integer division drops the half pixel for odd sizes.
        setFocusPoint(cameraPreview.getWidth() / 2, cameraPreview.getHeight() / 2);
    }

    @OnClick public void onCapturesCounterClick() {
        getPresenter().openPreview();
    }

    @OnClick public void onCloseClick() {
        // The close button only resets the capture; it does not dismiss the dialog.
        resetCapture();
    }

    private boolean shouldDeferBackPress() {
        return getPresenter().canTakePicture();
    }

    /**
     * Both checkboxes share this handler through the generated binding, which is why it switches
     * on the view id.
     */
    @OnCheckedChanged public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.autoDetectBoundsCheckBox:
                getPresenter().setAutoDetectEnabled(isChecked);
                break;
            case R.id.cameraGridViewEnabler:
                cameraGridView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                getPresenter().setGridEnabled(isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * The callback is removed before queuing, so no further frames arrive until startDetection
     * re-registers it.
     */
    @Override public void onPreviewFrame(byte[] frameData, int previewFormat) {
        cameraPreview.setPreviewCallback(null);
        getPresenter().queueFrameForDetection(frameData, previewFormat);
    }

    @Override public void onPreviewSizeChosen(PreviewSize frameSize) {
        getPresenter().setPreviewFrame(frameSize);
    }

    /**
     * The mode is stored in the presenter first. Mode 0 maps to AUTO, 1 to ON and 2 to OFF; any
     * other value is stored but leaves the camera's flash unchanged.
     */
    @Override public void onFlashModeChanged(int flashMode) {
        getPresenter().setFlashMode(flashMode);
        switch (flashMode) {
            case 0:
                cameraPreview.setFlashMode(CameraPreview.FlashMode.AUTO);
                break;
            case 1:
                cameraPreview.setFlashMode(CameraPreview.FlashMode.ON);
                break;
            case 2:
                cameraPreview.setFlashMode(CameraPreview.FlashMode.OFF);
                break;
        }
    }

    @OnClick void onOverlayClick() {
        hideOverlay();
    }

    private void hideOverlay() {
        ViewUtils.fadeOut(overlayView);

        borderDetectionImageView.setVisibility(View.GONE);
        borderDetectionTextView.setVisibility(View.GONE);
    }

    /**
     * Counts as visible only in the VISIBLE state; INVISIBLE and GONE both count as hidden.
     */
    private boolean isOverlayVisible() {
        return overlayView.getVisibility() == View.VISIBLE;
    }

    /**
     * The null checks cover focus callbacks that arrive after unbind has cleared the field.
     */
    @Override public void onFocusStarted(float x, float y) {
        if (focusIndicator != null) focusIndicator.showAt(x, y);
    }

    @Override public void onFocusEnded() {
        if (focusIndicator != null) focusIndicator.hide();
    }
}
