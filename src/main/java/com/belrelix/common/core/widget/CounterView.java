/*
 * A count badge built from an inflated layout holding one TextView. Every constructor goes through
 * initView, which inflates R.layout.view_counter, binds countView with ButterKnife and applies an
 * initial count read from the CounterView styleable. setCount hides the badge at zero and caps the
 * shown number at a maximum followed by a plus sign.
 */
package com.belrelix.common.core.widget;

import com.belrelix.common.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

public class CounterView extends FrameLayout {

  @BindView(R.id.countView) TextView countView;

  public CounterView(Context context) {
    super(context);
    initView(null);
  }

  public CounterView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(attrs);
  }

  public CounterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(attrs);
  }

  public CounterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(attrs);
  }

  public void setCount(int count) {
    // Defaults: hide when the count is zero and cap the display at 99.
    setCount(count, true, 99);
  }

  public void setCount(int count, boolean hideIfZero, int maxValue) {
    // INVISIBLE rather than GONE keeps the badge's space in the parent layout.
    setVisibility(hideIfZero && count == 0 ? INVISIBLE : VISIBLE);
    // For count 150 and maxValue 99 the text is "99+"; for 42 it is "42". Values below zero are
    // not capped and are shown as they are.
    countView.setText(String.valueOf(count > maxValue ? maxValue + "+" : count));
  }

  private void initView(AttributeSet attrs) {
    inflate(getContext(), R.layout.view_counter, this);
    // The bind must follow inflate, because R.id.countView exists only once the layout is added.
    ButterKnife.bind(this, this);
    // With null attrs, as from the one-argument constructor, every attribute takes its default, so
    // the starting count is 0.
    TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.CounterView, 0, 0);

    int count = styledAttrs.getInt(0, 0);

    styledAttrs.recycle();

    setCount(count);
  }
}
