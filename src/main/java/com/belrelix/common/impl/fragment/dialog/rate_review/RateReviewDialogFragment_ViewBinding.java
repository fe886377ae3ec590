/*
 * Connects a RateReviewDialogFragment to its custom layout. The constructor fills the logo, title
 * and text fields. For the rate, later and cancel views it both stores them in the fragment and
 * attaches click listeners that call onRateClick, onLaterClick and onCancelClick. Each listener
 * extends ButterKnife's DebouncingOnClickListener, which ignores further clicks until the current
 * one has been handled and the main thread moves on. unbind clears all six fields and the three
 * listeners, and a second call throws.
 */
package com.belrelix.common.impl.fragment.dialog.rate_review;

import com.belrelix.common.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

@SuppressWarnings("all")
public class RateReviewDialogFragment_ViewBinding<T extends RateReviewDialogFragment> implements Unbinder {
  protected T target;

  private View rateClickView;

  private View laterClickView;

  private View cancelClickView;

  public RateReviewDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.logoView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.rate_title, "field 'titleView'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.rate_text, "field 'textView'", TextView.class);
    // This view serves both a field and a listener, so it is looked up once and then cast to
    // Button separately.
    view = Utils.findRequiredView(source, R.id.rate, "field 'rateBtn' and method 'onRateClick'");
    target.rateBtn = Utils.castView(view, R.id.rate, "field 'rateBtn'", Button.class);
    rateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.later, "field 'laterBtn' and method 'onLaterClick'");
    target.laterBtn = Utils.castView(view, R.id.later, "field 'laterBtn'", Button.class);
    laterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLaterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'closeView' and method 'onCancelClick'");
    // Stored as a plain View, so no cast is needed.
    target.closeView = view;
    cancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target reference is the only marker of whether binding is active, so a double unbind
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logoView = null;
    target.titleView = null;
    target.textView = null;
    target.rateBtn = null;
    target.laterBtn = null;
    target.closeView = null;

    rateClickView.setOnClickListener(null);
    rateClickView = null;
    laterClickView.setOnClickListener(null);
    laterClickView = null;
    cancelClickView.setOnClickListener(null);
    cancelClickView = null;

    this.target = null;
  }
}
