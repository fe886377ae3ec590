/*
 * Binds the grid document holder's preview block, thumbnail and folder-background views after the
 * parent binding has bound the counter, and routes clicks on both the preview and the title to the
 * same onClick. Each clicked view is kept in its own field so unbind can remove its listener.
 */
package com.belrelix.common.impl.fragment.fm;

import com.belrelix.common.R;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FmGridAdapter$FmGridDocumentViewHolder_ViewBinding<T extends FmGridAdapter.FmGridDocumentViewHolder> extends FmGridAdapter$BaseGridFmEntityViewHolder_ViewBinding<T> {
  private View firstClickView;

  private View secondClickView;

  public FmGridAdapter$FmGridDocumentViewHolder_ViewBinding(final T target, View source) {
    super(target, source);

    target.previewBlockView = Utils.findRequiredView(source, R.id.preview_block, "field 'previewBlockView'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.folderBackgroundView = Utils.findRequiredViewAsType(source, R.id.folder_background, "field 'folderBackgroundView'", ImageView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.entity_preview, "method 'onClick'");
    firstClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    // The local view is reused for the title, so the preview view stays reachable only through
    // firstClickView, which unbind needs in order to detach its listener.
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
    // target is read before super.unbind() so the fields below can still be cleared through the
    // local even if the parent drops its reference.
    T target = this.target;
    super.unbind();

    target.previewBlockView = null;
    target.imageView = null;
    target.folderBackgroundView = null;

    firstClickView.setOnClickListener(null);
    firstClickView = null;
    secondClickView.setOnClickListener(null);
    secondClickView = null;
  }
}
