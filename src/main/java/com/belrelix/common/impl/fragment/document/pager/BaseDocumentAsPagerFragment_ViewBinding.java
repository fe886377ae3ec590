/*
 * Wires the views of the pager layout into BaseDocumentAsPagerFragment's fields on top of the base
 * binding, and undoes that in unbind. Each lookup is required, so a layout missing one of these
 * ids fails at bind time, with the quoted field name in the error.
 */
package com.belrelix.common.impl.fragment.document.pager;

import com.belrelix.common.R;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrelix.common.core.widget.photoview.PhotoView;
import com.belrelix.common.impl.fragment.document.base.BaseProjectDocumentFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BaseDocumentAsPagerFragment_ViewBinding<T extends BaseDocumentAsPagerFragment> extends BaseProjectDocumentFragment_ViewBinding<T> {
  /**
   * Kept so that unbind can detach the click listener from the remove button even after the target
   * field is cleared.
   */
  private View removeButtonView;

  public BaseDocumentAsPagerFragment_ViewBinding(final T target, View view) {
    // The parent binds its own fields first; the views here are then looked up in the same root
    // view.
    super(target, view);

    target.pager = Utils.findRequiredViewAsType(view, R.id.pager, "field 'pager'", ViewPager.class);
    target.currentPageIndicator = Utils.findRequiredViewAsType(view, R.id.current_page_indicator, "field 'currentPageIndicator'", TextView.class);
    // One lookup serves both the field and the click handler, which is why the message names both.
    View view1 = Utils.findRequiredView(view, R.id.remove_button, "field 'removeButton' and method 'onRemovePageClick'");
    target.removeButton = Utils.castView(view1, R.id.remove_button, "field 'removeButton'", ImageButton.class);
    removeButtonView = view1;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap
    // reaches onRemovePageClick once.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemovePageClick();
      }
    });
    target.bottomBar = Utils.findRequiredView(view, R.id.bottom_bar, "field 'bottomBar'");
    target.scaleView = Utils.findRequiredViewAsType(view, R.id.scale_view, "field 'scaleView'", PhotoView.class);
    target.scaleContainer = Utils.findRequiredViewAsType(view, R.id.scale_container, "field 'scaleContainer'", ViewGroup.class);
    target.contentContainer = Utils.findRequiredViewAsType(view, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind(), so the fields below are cleared on it whatever
    // the parent does with its own reference.
    T target = this.target;

    super.unbind();

    target.pager = null;
    target.currentPageIndicator = null;
    target.removeButton = null;
    target.bottomBar = null;
    target.scaleView = null;
    target.scaleContainer = null;
    target.contentContainer = null;

    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
  }
}
