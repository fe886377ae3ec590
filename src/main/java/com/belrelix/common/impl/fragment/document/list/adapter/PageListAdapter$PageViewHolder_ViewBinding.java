/*
 * Binds a page row's check box, page image and drag handle onto the view holder, and routes clicks
 * on the whole row to the holder's onClick. unbind clears them and the row listener. A second
 * unbind is rejected, because the first one drops the holder reference.
 */
package com.belrelix.common.impl.fragment.document.list.adapter;

import com.belrelix.common.R;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.FixWidthImageView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class PageListAdapter$PageViewHolder_ViewBinding<T extends PageListAdapter.PageViewHolder> implements Unbinder {
  protected T target;

  private View clickView;

  /**
   * Each required lookup throws at once if the row layout lacks that id, naming the field in the
   * message.
   */
  public PageListAdapter$PageViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    target.checkView = Utils.findRequiredViewAsType(source, R.id.edit_image_check, "field 'checkView'", CheckBox.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.page_content, "field 'imageView'", FixWidthImageView.class);
    target.trackView = Utils.findRequiredViewAsType(source, R.id.page_track, "field 'trackView'", ImageView.class);
    View view;
    // The click target is the row container, not the image, so a tap anywhere on the row counts.
    view = Utils.findRequiredView(source, R.id.item_view, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind after the first one has nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.checkView = null;
    target.imageView = null;
    target.trackView = null;

    clickView.setOnClickListener(null);
    clickView = null;

    // Dropping the holder reference is what makes a later unbind fail the check above.
    this.target = null;
  }
}
