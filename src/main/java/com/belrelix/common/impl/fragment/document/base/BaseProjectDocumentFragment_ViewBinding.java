/*
 * Extends the base binding with the export button, the tip overlay and the four tip views, and
 * routes their clicks to onExportClick and onOverlayClick. The superclass constructor runs first,
 * so the base fields are bound before these. unbind works in the opposite order: it clears this
 * level's fields and listeners first, then calls super.unbind, which repeats the cleared check and
 * nulls target.
 */
package com.belrelix.common.impl.fragment.document.base;

import com.belrelix.common.R;
import android.view.View;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class BaseProjectDocumentFragment_ViewBinding<T extends BaseProjectDocumentFragment>
    extends BaseDocumentFragment_ViewBinding<T> {

  private View exportBtnViewRef;
  private View overlayViewRef;

  public BaseProjectDocumentFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.document_export, "field 'exportBtn' and method 'onExportClick'");
    target.exportBtn = view;
    exportBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onExportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabOverlay, "field 'overlayView' and method 'onOverlayClick'");
    target.overlayView = view;
    overlayViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onOverlayClick();
      }
    });
    // The four tip views are bound as plain Views because the fragment only changes their
    // visibility and position.
    target.addPagesImageView = Utils.findRequiredView(source, R.id.add_pages_tip_image, "field 'addPagesImageView'");
    target.addPagesTextView = Utils.findRequiredView(source, R.id.add_pages_tip_text, "field 'addPagesTextView'");
    target.exportImageView = Utils.findRequiredView(source, R.id.export_tip_image, "field 'exportImageView'");
    target.exportTextView = Utils.findRequiredView(source, R.id.export_tip_text, "field 'exportTextView'");
  }

  @Override public void unbind() {
    T target = this.target;
    // This reads the target field that the base binding exposes. It is null after a previous
    // unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.exportBtn = null;
    target.overlayView = null;
    target.addPagesImageView = null;
    target.addPagesTextView = null;
    target.exportImageView = null;
    target.exportTextView = null;

    exportBtnViewRef.setOnClickListener(null);
    exportBtnViewRef = null;
    overlayViewRef.setOnClickListener(null);
    overlayViewRef = null;

    // super.unbind must come last because it sets target to null, which the lines above still use.
    super.unbind();
  }
}
