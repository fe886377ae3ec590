/*
 * Binds the base document views and connects the add button to onAddClick and the edit button to
 * onEditClick through debounced listeners. target is public so the project-level binding can read
 * it in its own unbind. That unbind clears the subclass fields before calling this one. The edit
 * button has no field, so its view is kept only to detach the listener. A second unbind throws
 * IllegalStateException.
 */
package com.belrelix.common.impl.fragment.document.base;

import com.belrelix.common.R;
import android.view.View;

import butterknife.Unbinder;

import com.belrelix.common.core.widget.AppodealView;
import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.core.widget.ProgressView;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

@SuppressWarnings("unchecked")
public class BaseDocumentFragment_ViewBinding<T extends BaseDocumentFragment>
    implements Unbinder {
  public T target;

  private View addBtnViewRef;
  private View editBtnViewRef;

  public BaseDocumentFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.document_toolbar, "field 'toolbar'", EditableToolbar.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", ProgressView.class);
    target.documentPreviewBottomBarView =
        Utils.findRequiredView(source, R.id.document_bottom_bar, "field 'documentPreviewBottomBarView'");
    View view;
    // The add view serves both as the addBtn field and as the click source. It is stored
    // separately so unbind can remove its listener after the field is nulled.
    view = Utils.findRequiredView(source, R.id.document_add, "field 'addBtn' and method 'onAddClick'");
    target.addBtn = view;
    addBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAddClick();
      }
    });
    // This is a required lookup, so a layout without an appodeal_banner view fails at bind time.
    target.appodealView = Utils.findRequiredViewAsType(source, R.id.appodeal_banner, "field 'appodealView'", AppodealView.class);
    // No field receives the edit button. editBtnViewRef is the only handle that unbind has for it.
    view = Utils.findRequiredView(source, R.id.document_edit, "method 'onEditClick'");
    editBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEditClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.progressView = null;
    target.documentPreviewBottomBarView = null;
    target.addBtn = null;
    target.appodealView = null;

    addBtnViewRef.setOnClickListener(null);
    addBtnViewRef = null;
    editBtnViewRef.setOnClickListener(null);
    editBtnViewRef = null;

    // Nulling target last makes any repeated unbind hit the check above.
    this.target = null;
  }
}
