/*
 * Binds the three view fields of BasePreviewPageFragment from a root view and nulls them on
 * unbind. imageContainer and signaturesView are required and make binding throw if their ids are
 * missing, while the sliding pane is optional and stays null when absent. A second unbind throws
 * IllegalStateException.
 */
package com.belrelix.common.impl.fragment.image.base.page;

import com.belrelix.common.R;

import android.view.View;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.SignaturesView;
import com.belrelix.common.core.widget.SlidingUpPaneLayout;

import butterknife.internal.Utils;

public class BasePreviewPageFragment_ViewBinding<T extends BasePreviewPageFragment> implements Unbinder {
  protected T target;

  public BasePreviewPageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.imageContainer = Utils.findRequiredView(source, R.id.imageContainer, "field 'imageContainer'");
    target.slidingUpPaneLayout = Utils.findOptionalViewAsType(source, R.id.sliding_pane_layout, "field 'slidingUpPaneLayout'", SlidingUpPaneLayout.class);
    target.signaturesView = Utils.findRequiredViewAsType(source, R.id.image, "field 'signaturesView'", SignaturesView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageContainer = null;
    target.slidingUpPaneLayout = null;
    target.signaturesView = null;

    this.target = null;
  }
}
