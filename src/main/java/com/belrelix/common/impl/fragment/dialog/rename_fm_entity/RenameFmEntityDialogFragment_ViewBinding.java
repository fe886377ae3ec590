/*
 * Connects a RenameFmEntityDialogFragment to its inflated dialog view. The constructor looks up
 * the message and title views and attaches a debounced click listener to the remove button that
 * calls onRemoveClick. unbind clears both fields, removes that listener and drops the target, and
 * it throws if called again.
 */
package com.belrelix.common.impl.fragment.dialog.rename_fm_entity;

import com.belrelix.common.R;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

@SuppressWarnings("all")
public class RenameFmEntityDialogFragment_ViewBinding<T extends RenameFmEntityDialogFragment> implements Unbinder {
  protected T target;

  private View removeClickView;

  public RenameFmEntityDialogFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.msgView = Utils.findRequiredViewAsType(source, R.id.message, "field 'msgView'", TextView.class);
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleEditText'", EditText.class);
    // The remove button has no fragment field, so the binding keeps its own reference for unbind.
    view = Utils.findRequiredView(source, R.id.btnRemove, "method 'onRemoveClick'");
    removeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRemoveClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.msgView = null;
    target.titleEditText = null;

    removeClickView.setOnClickListener(null);
    removeClickView = null;

    this.target = null;
  }
}
