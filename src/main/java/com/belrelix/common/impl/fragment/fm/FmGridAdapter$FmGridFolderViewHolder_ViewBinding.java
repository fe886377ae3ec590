/*
 * Binds the grid folder holder's four preview image slots and three spacer views after the parent
 * binding has bound the counter, and sends clicks on the preview area and the title to the same
 * onClick. The holder builds its list of slots from the image fields right after binding, so each
 * must be set by the time this constructor returns; findRequiredViewAsType fails rather than
 * leaving one null.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FmGridAdapter$FmGridFolderViewHolder_ViewBinding<T extends FmGridAdapter.FmGridFolderViewHolder> extends FmGridAdapter$BaseGridFmEntityViewHolder_ViewBinding<T> {
  private View firstClickView;

  private View secondClickView;

  public FmGridAdapter$FmGridFolderViewHolder_ViewBinding(final T target, View source) {
    super(target, source);

    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.image_view_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.image_view_2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.image_view_3, "field 'imageView3'", ImageView.class);
    target.imageView4 = Utils.findRequiredViewAsType(source, R.id.image_view_4, "field 'imageView4'", ImageView.class);
    target.spaceTop = Utils.findRequiredView(source, R.id.space_top, "field 'spaceTop'");
    target.spaceBottom = Utils.findRequiredView(source, R.id.space_bottom, "field 'spaceBottom'");
    target.spaceHorizontal = Utils.findRequiredView(source, R.id.space_horizontal, "field 'spaceHorizontal'");

    View view;
    view = Utils.findRequiredView(source, R.id.entity_preview, "method 'onClick'");
    firstClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    // The title reuses the local view, so the preview view is kept only in firstClickView for
    // unbind.
    view = Utils.findRequiredView(source, R.id.entity_title, "method 'onClick'");
    secondClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // target is read before super.unbind() so the slots and spacers can still be cleared through
    // the local even if the parent drops its reference; the click views are then detached one by
    // one.
    T target = this.target;
    super.unbind();

    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.spaceTop = null;
    target.spaceBottom = null;
    target.spaceHorizontal = null;

    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
