/*
 * Connects CameraPreviewFragment's annotated fields and handlers to views in the inflated layout,
 * and undoes that on unbind. The constructor looks each view up by id, throwing if a required one
 * is missing, and assigns it to the target field. For views that carry a click or check handler it
 * also keeps a private reference and attaches a listener that forwards to the fragment. unbind
 * nulls the target fields, detaches those listeners and drops the target, so calling it a second
 * time throws.
 */
package com.belrelix.common.impl.fragment.camera;

import com.belrelix.common.R;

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

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CameraPreviewFragment_ViewBinding<T extends CameraPreviewFragment> implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as cleared.
   */
  protected T target;

  /**
   * Private copies of the views that carry listeners, kept because the target's fields are nulled
   * before the listeners are removed.
   */
  private View cameraGridViewEnablerView;

  private View capturesContainerView;

  private View autoDetectBoundsCheckBoxView;

  private View takePictureFabView;

  private View overlayView;

  private View closeView;

  public CameraPreviewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.cameraPreview = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraPreview'", CameraPreview.class);
    target.cameraGridView = Utils.findRequiredViewAsType(source, R.id.cameraGridView, "field 'cameraGridView'", CameraGridView.class);
    // findRequiredView throws if the id is missing. The optional typed lookup then uses the found
    // view as its own root, and findViewById matches the root view itself when the id is equal.
    view = Utils.findRequiredView(source, R.id.cameraGridViewEnabler, "field 'cameraGridViewEnabler' and method 'onCheckedChanged'");
    target.cameraGridViewEnabler = Utils.findOptionalViewAsType(view, R.id.cameraGridViewEnabler, "field 'cameraGridViewEnabler'", CheckBox.class);
    cameraGridViewEnablerView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          // Forwards to the fragment's shared handler, which tells the two checkboxes apart by id.
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    target.drawView = Utils.findRequiredViewAsType(source, R.id.drawView, "field 'drawView'", DrawView.class);
    view = Utils.findRequiredView(source, R.id.capturesContainer, "field 'capturesContainer' and method 'onCapturesCounterClick'");
    target.capturesContainer = view;
    capturesContainerView = view;
    // ButterKnife's debouncing listener ignores further debounced clicks until a posted reset
    // runs, so a quick double tap triggers one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCapturesCounterClick();
      }
    });
    target.capturesCountIndicator = Utils.findRequiredViewAsType(source, R.id.capturedPagesCounter, "field 'capturesCountIndicator'", TextView.class);
    target.pageIndicatorWrapper = Utils.findRequiredView(source, R.id.pageIndicatorWrapper, "field 'pageIndicatorWrapper'");
    target.pageIndicator = Utils.findRequiredViewAsType(source, R.id.pageIndicatorImageView, "field 'pageIndicator'", ImageView.class);
    target.flashSwitcher = Utils.findRequiredViewAsType(source, R.id.flashSwitcher, "field 'flashSwitcher'", FlashSwitcher.class);
    view = Utils.findRequiredView(source, R.id.autoDetectBoundsCheckBox, "field 'autoDetectBoundsCheckBox' and method 'onCheckedChanged'");
    target.autoDetectBoundsCheckBox = Utils.findOptionalViewAsType(view, R.id.autoDetectBoundsCheckBox, "field 'autoDetectBoundsCheckBox'", CheckBox.class);
    autoDetectBoundsCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          target.onCheckedChanged(buttonView, isChecked);
        }
      });
    view = Utils.findRequiredView(source, R.id.captureFab, "field 'takePictureFab' and method 'onTakePictureClick'");
    target.takePictureFab = Utils.findOptionalViewAsType(view, R.id.captureFab, "field 'takePictureFab'", ImageButton.class);
    takePictureFabView = view;
    // Debounced like the other clicks, so a fast double tap on the shutter starts a single
    // capture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTakePictureClick();
      }
    });
    target.focusIndicator = Utils.findRequiredViewAsType(source, R.id.focusIndicator, "field 'focusIndicator'", FocusIndicator.class);
    view = Utils.findRequiredView(source, R.id.overlayView, "field 'overlayView' and method 'onOverlayClick'");
    target.overlayView = view;
    overlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOverlayClick();
      }
    });
    target.borderDetectionImageView = Utils.findRequiredView(source, R.id.rectangleImageView, "field 'borderDetectionImageView'");
    target.borderDetectionTextView = Utils.findRequiredView(source, R.id.guideTextView, "field 'borderDetectionTextView'");
    // The close view has no field, only a click handler, so it is kept only here.
    view = Utils.findRequiredView(source, R.id.closeView, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws; the fragment calls it once, from onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled first; the listener removal below uses the private view references saved
    // by the constructor.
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

    // Clearing the target last is what makes a repeated unbind fail the null check above.
    this.target = null;
  }
}
