package com.belrelix.common.impl.fragment.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.CameraGridView;
import com.belrelix.common.core.widget.DrawView;
import com.belrelix.common.core.widget.FlashSwitcher;
import com.belrelix.common.core.widget.FocusIndicator;
import com.belrelix.common.core.widget.camera.CameraPreview;

import unnamed.iy;
import unnamed.iz;

/**
 * Binds fields and click/check handlers to the inflated layout. Views carrying listeners are kept
 * privately so unbind can detach them after the target fields are nulled.
 */
public class CameraPreviewFragment_ViewBinding<T extends CameraPreviewFragment> implements Unbinder {
  protected T target;

  private View cameraGridViewEnablerView;

  private View capturesContainerView;

  private View autoDetectBoundsCheckBoxView;

  private View takePictureFabView;

  /**
   * This private field shadows the target's overlayView; unbind clears both.
   */
  private View overlayView;

  private View closeView;

  public CameraPreviewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cameraPreview = iz.b(source, R.id.cameraView, "field 'cameraPreview'", CameraPreview.class);
    target.cameraGridView = iz.b(source, R.id.cameraGridView, "field 'cameraGridView'", CameraGridView.class);
    // Both checkboxes call the same target method, which tells them apart by view id.
    view = iz.a(source, R.id.cameraGridViewEnabler, "field 'cameraGridViewEnabler' and method 'onCheckedChanged'");
    target.cameraGridViewEnabler = iz.c(view, R.id.cameraGridViewEnabler, "field 'cameraGridViewEnabler'", CheckBox.class);
    cameraGridViewEnablerView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    target.drawView = iz.b(source, R.id.drawView, "field 'drawView'", DrawView.class);
    view = iz.a(source, R.id.capturesContainer, "field 'capturesContainer' and method 'onCapturesCounterClick'");
    target.capturesContainer = view;
    capturesContainerView = view;
    view.setOnClickListener(new iy() {
      @Override
      public void a(View v) {
        target.onCapturesCounterClick();
      }
    });
    target.capturesCountIndicator = iz.b(source, R.id.capturedPagesCounter, "field 'capturesCountIndicator'", TextView.class);
    target.pageIndicatorWrapper = iz.a(source, R.id.pageIndicatorWrapper, "field 'pageIndicatorWrapper'");
    target.pageIndicator = iz.b(source, R.id.pageIndicatorImageView, "field 'pageIndicator'", ImageView.class);
    target.flashSwitcher = iz.b(source, R.id.flashSwitcher, "field 'flashSwitcher'", FlashSwitcher.class);
    view = iz.a(source, R.id.autoDetectBoundsCheckBox, "field 'autoDetectBoundsCheckBox' and method 'onCheckedChanged'");
    target.autoDetectBoundsCheckBox = iz.c(view, R.id.autoDetectBoundsCheckBox, "field 'autoDetectBoundsCheckBox'", CheckBox.class);
    autoDetectBoundsCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = iz.a(source, R.id.captureFab, "field 'takePictureFab' and method 'onTakePictureClick'");
    target.takePictureFab = iz.c(view, R.id.captureFab, "field 'takePictureFab'", ImageButton.class);
    takePictureFabView = view;
    view.setOnClickListener(new iy() {
      @Override
      public void a(View v) {
        target.onTakePictureClick();
      }
    });
    target.focusIndicator = iz.b(source, R.id.focusIndicator, "field 'focusIndicator'", FocusIndicator.class);
    view = iz.a(source, R.id.overlayView, "field 'overlayView' and method 'onOverlayClick'");
    target.overlayView = view;
    overlayView = view;
    view.setOnClickListener(new iy() {
      @Override
      public void a(View v) {
        target.onOverlayClick();
      }
    });
    target.borderDetectionImageView = iz.a(source, R.id.rectangleImageView, "field 'borderDetectionImageView'");
    target.borderDetectionTextView = iz.a(source, R.id.guideTextView, "field 'borderDetectionTextView'");
    // closeView has no field on the target. Its listener is reachable only through this private
    // reference.
    view = iz.a(source, R.id.closeView, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new iy() {
      @Override
      public void a(View v) {
        target.onCloseClick();
      }
    });
  }

  /**
   * Single use: a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cameraPreview = null;
    target.cameraGridView = null;
    target.cameraGridViewEnabler = null;
    target.drawView = null;
    target.capturesContainer = null;
    target.capturesCountIndicator = null;
    target.pageIndicatorWrapper = null;
    target.pageIndicator = null;
    target.flashSwitcher = null;
    target.autoDetectBoundsCheckBox = null;
    target.takePictureFab = null;
    target.focusIndicator = null;
    target.overlayView = null;
    target.borderDetectionImageView = null;
    target.borderDetectionTextView = null;

    ((CompoundButton) cameraGridViewEnablerView).setOnCheckedChangeListener(null);
    cameraGridViewEnablerView = null;
    capturesContainerView.setOnClickListener(null);
    capturesContainerView = null;
    ((CompoundButton) autoDetectBoundsCheckBoxView).setOnCheckedChangeListener(null);
    autoDetectBoundsCheckBoxView = null;
    takePictureFabView.setOnClickListener(null);
    takePictureFabView = null;
    overlayView.setOnClickListener(null);
    overlayView = null;
    closeView.setOnClickListener(null);
    closeView = null;

    // A null target marks the binding as spent and releases the fragment.
    this.target = null;
  }
}
