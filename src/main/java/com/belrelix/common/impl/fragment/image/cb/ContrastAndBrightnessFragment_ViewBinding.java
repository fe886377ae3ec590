/*
 * Binds the ten view fields of ContrastAndBrightnessFragment from a root view and routes clicks on
 * doneImageButton to onDoneClick through a DebouncingOnClickListener, which ignores rapid repeat
 * clicks. Every field and the button are required, so a missing id throws during binding with the
 * field or method name in the message. unbind nulls each field, removes the click listener and
 * drops the target, and a second call throws IllegalStateException.
 */
package com.belrelix.common.impl.fragment.image.cb;

import com.belrelix.common.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.MatPhotoView;
import com.belrelix.common.core.widget.ProgressView;
import com.belrelix.common.core.widget.ResizableImageView;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContrastAndBrightnessFragment_ViewBinding<T extends ContrastAndBrightnessFragment> implements Unbinder {
  protected T target;

  /**
   * Held so that unbind can remove the click listener that refers to the target.
   */
  private View doneButton;

  public ContrastAndBrightnessFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", ProgressView.class);
    target.imageContainer = Utils.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
    target.resizableImageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'resizableImageView'", ResizableImageView.class);
    target.imagePreview = Utils.findRequiredViewAsType(source, R.id.imagePreview, "field 'imagePreview'", MatPhotoView.class);
    target.presetsGroup = Utils.findRequiredViewAsType(source, R.id.presetsGroup, "field 'presetsGroup'", RadioGroup.class);
    target.contrastSeekBar = Utils.findRequiredViewAsType(source, R.id.contrastSeekBar, "field 'contrastSeekBar'", VerticalSeekBar.class);
    target.brightnessSeekBar = Utils.findRequiredViewAsType(source, R.id.brightnessSeekBar, "field 'brightnessSeekBar'", VerticalSeekBar.class);
    target.contrastSeekBarContainer = Utils.findRequiredView(source, R.id.contrastSeekBarContainer, "field 'contrastSeekBarContainer'");
    target.brightnessSeekBarContainer = Utils.findRequiredView(source, R.id.brightnessSeekBarContainer, "field 'brightnessSeekBarContainer'");
    View view;
    // The description names the method rather than a field, so a missing button reports
    // onDoneClick in the exception.
    view = Utils.findRequiredView(source, R.id.doneImageButton, "method 'onDoneClick'");
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The target is captured as final here, and unbind removes this listener so a later click
        // cannot call into a fragment that has been unbound.
        target.onDoneClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.progressView = null;
    target.imageContainer = null;
    target.resizableImageView = null;
    target.imagePreview = null;
    target.presetsGroup = null;
    target.contrastSeekBar = null;
    target.brightnessSeekBar = null;
    target.contrastSeekBarContainer = null;
    target.brightnessSeekBarContainer = null;

    // The listener is removed before the reference is dropped; removing it afterwards would fail
    // on a null reference.
    doneButton.setOnClickListener(null);
    doneButton = null;

    this.target = null;
  }
}
