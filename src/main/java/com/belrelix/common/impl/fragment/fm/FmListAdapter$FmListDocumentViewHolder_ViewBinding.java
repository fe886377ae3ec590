/*
 * Extends the shared list-row binding for document rows. After the base binding fills the count
 * and preview-root fields, the constructor looks up the preview block, the thumbnail and the
 * folder background. It then attaches debounced click listeners on both the preview and the
 * background root, and each forwards to the holder's onClick. unbind reverses this by clearing the
 * fields and detaching both listeners.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FmListAdapter$FmListDocumentViewHolder_ViewBinding<T extends FmListAdapter.FmListDocumentViewHolder>
    extends FmListAdapter$BaseListFmEntityViewHolder_ViewBinding<T> {

  private View previewClickView;
  private View backgroundClickView;

  public FmListAdapter$FmListDocumentViewHolder_ViewBinding(final T target, View view) {
    super(target, view);
    target.previewBlockView = Utils.findRequiredView(view, R.id.background_view, "field 'previewBlockView'");
    target.imageView = Utils.findRequiredViewAsType(view, R.id.image_view, "field 'imageView'", ImageView.class);
    target.folderBackgroundView = Utils.findRequiredViewAsType(view, R.id.folder_background, "field 'folderBackgroundView'", ImageView.class);

    View view_preview;
    view_preview = Utils.findRequiredView(view, R.id.entity_preview, "method 'onClick'");
    previewClickView = view_preview;
    view_preview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // The same local is reused for the second click area, and both areas call the same onClick, so
    // a tap on either reaches callback.onItemClick through one path.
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
    T target = this.target;
    super.unbind();
    target.previewBlockView = null;
    target.imageView = null;
    target.folderBackgroundView = null;

    previewClickView.setOnClickListener(null);
    previewClickView = null;
    backgroundClickView.setOnClickListener(null);
    backgroundClickView = null;
  }
}
