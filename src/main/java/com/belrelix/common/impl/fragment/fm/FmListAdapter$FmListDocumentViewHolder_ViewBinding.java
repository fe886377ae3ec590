package com.belrelix.common.impl.fragment.fm;

import android.view.View;
import android.widget.ImageView;

import unnamed.iy;
import unnamed.iz;

public class FmListAdapter$FmListDocumentViewHolder_ViewBinding<T extends FmListAdapter.FmListDocumentViewHolder>
    extends FmListAdapter$BaseListFmEntityViewHolder_ViewBinding<T> {

  /**
   * Both click views are kept so that unbind can detach their listeners.
   */
  private View previewClickView;
  private View backgroundClickView;

  public FmListAdapter$FmListDocumentViewHolder_ViewBinding(final T target, View view) {
    super(target, view);
    target.previewBlockView = iz.a(view, R.id.background_view, "field 'previewBlockView'");
    target.imageView = iz.b(view, R.id.image_view, "field 'imageView'", ImageView.class);
    target.folderBackgroundView = iz.b(view, R.id.folder_background, "field 'folderBackgroundView'", ImageView.class);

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
    target.previewBlockView = null;
    target.imageView = null;
    target.folderBackgroundView = null;

    // Detaching the listeners drops the views' references to target.
    previewClickView.setOnClickListener(null);
    previewClickView = null;
    backgroundClickView.setOnClickListener(null);
    backgroundClickView = null;
  }
}
