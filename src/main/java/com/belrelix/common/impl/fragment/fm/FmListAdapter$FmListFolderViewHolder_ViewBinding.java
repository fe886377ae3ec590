/*
 * Extends the shared list-row binding for folder rows. The constructor looks up the four preview
 * image slots and the three spacer views. It then attaches debounced listeners on the preview and
 * the background root, both forwarding to the holder's onClick. unbind runs the base unbinding
 * first, then nulls these fields and removes the two listeners.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FmListAdapter$FmListFolderViewHolder_ViewBinding<T extends FmListAdapter.FmListFolderViewHolder>
    extends FmListAdapter$BaseListFmEntityViewHolder_ViewBinding<T> {

  private View previewClickView;
  private View backgroundClickView;

  public FmListAdapter$FmListFolderViewHolder_ViewBinding(final T target, View view) {
    super(target, view);
    // These slots are bound inside the holder's ButterKnife.bind call, before its constructor
    // copies them into previewImages, so all four must exist in the layout or
    // findRequiredViewAsType throws.
    target.imageView1 = Utils.findRequiredViewAsType(view, R.id.image_view_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(view, R.id.image_view_2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(view, R.id.image_view_3, "field 'imageView3'", ImageView.class);
    target.imageView4 = Utils.findRequiredViewAsType(view, R.id.image_view_4, "field 'imageView4'", ImageView.class);
    target.spaceTop = Utils.findRequiredView(view, R.id.space_top, "field 'spaceTop'");
    target.spaceBottom = Utils.findRequiredView(view, R.id.space_bottom, "field 'spaceBottom'");
    target.spaceHorizontal = Utils.findRequiredView(view, R.id.space_horizontal, "field 'spaceHorizontal'");

    View view_preview;
    view_preview = Utils.findRequiredView(view, R.id.entity_preview, "method 'onClick'");
    previewClickView = view_preview;
    view_preview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    view_preview = Utils.findRequiredView(view, R.id.background_root_view, "method 'onClick'");
    backgroundClickView = view_preview;
    view_preview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is held in a local before super.unbind(), so the folder-specific fields below are
    // cleared on the same holder.
    T target = this.target;
    super.unbind();
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.spaceTop = null;
    target.spaceBottom = null;
    target.spaceHorizontal = null;

    previewClickView.setOnClickListener(null);
    previewClickView = null;
    backgroundClickView.setOnClickListener(null);
    backgroundClickView = null;
  }
}
