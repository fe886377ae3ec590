package com.belrelix.common.impl.fragment.fm;

import android.view.View;
import android.widget.ImageView;

import unnamed.iy;
import unnamed.iz;

public class FmListAdapter$FmListFolderViewHolder_ViewBinding<T extends FmListAdapter.FmListFolderViewHolder>
    extends FmListAdapter$BaseListFmEntityViewHolder_ViewBinding<T> {

  /**
   * Both click views are kept so that unbind can detach their listeners.
   */
  private View previewClickView;
  private View backgroundClickView;

  public FmListAdapter$FmListFolderViewHolder_ViewBinding(final T target, View view) {
    super(target, view);
    // Fills the four preview slots and the three spacers whose visibility the holder toggles per
    // preview.
    target.imageView1 = iz.b(view, R.id.image_view_1, "field 'imageView1'", ImageView.class);
    target.imageView2 = iz.b(view, R.id.image_view_2, "field 'imageView2'", ImageView.class);
    target.imageView3 = iz.b(view, R.id.image_view_3, "field 'imageView3'", ImageView.class);
    target.imageView4 = iz.b(view, R.id.image_view_4, "field 'imageView4'", ImageView.class);
    target.spaceTop = iz.a(view, R.id.space_top, "field 'spaceTop'");
    target.spaceBottom = iz.a(view, R.id.space_bottom, "field 'spaceBottom'");
    target.spaceHorizontal = iz.a(view, R.id.space_horizontal, "field 'spaceHorizontal'");

    View view_preview;
    // This view and background_root_view both forward to target.onClick().
    view_preview = iz.a(view, 2131755321, "method 'onClick'");
    previewClickView = view_preview;
    view_preview.setOnClickListener(new iy() {
      @Override
      public void a(View p0) {
        target.onClick();
      }
    });

    view_preview = iz.a(view, R.id.background_root_view, "method 'onClick'");
    backgroundClickView = view_preview;
    view_preview.setOnClickListener(new iy() {
      @Override
      public void a(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Taken before super.unbind() so the fields below can still be cleared on it.
    T target = this.target;
    super.unbind();
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.spaceTop = null;
    target.spaceBottom = null;
    target.spaceHorizontal = null;

    // Detaching the listeners drops the views' references to target.
    previewClickView.setOnClickListener(null);
    previewClickView = null;
    backgroundClickView.setOnClickListener(null);
    backgroundClickView = null;
  }
}
