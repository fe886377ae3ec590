/*
 * Adds the more button's click handling on top of the base pager binding, and removes it again in
 * unbind.
 */
package com.belrelix.common.impl.fragment.document.pager;

import com.belrelix.common.R;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DocumentAsPagerFragment_ViewBinding<T extends DocumentAsPagerFragment> extends BaseDocumentAsPagerFragment_ViewBinding<T> {
  private View moreButtonView;

  public DocumentAsPagerFragment_ViewBinding(final T target, View view) {
    super(target, view);

    // The button is not stored in a fragment field, only kept here so that its listener can be
    // removed. The view parameter is reused once the parent constructor has finished with it.
    view = Utils.findRequiredView(view, R.id.more_button, "method 'onMoreClick'");
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The parent clears its own fields and listeners first, then this button's listener is
    // dropped.
    super.unbind();

    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
  }
}
