/*
 * Adds this fragment's own views and clicks to the base list bindings. The move, merge, export and
 * set-password views are looked up in the same source view. Three clickable views are kept so
 * unbind can detach their debouncing listeners after the base bindings are cleared.
 */
package com.belrelix.common.impl.fragment.document.list;

import com.belrelix.common.R;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class DocumentAsListFragment_ViewBinding<T extends DocumentAsListFragment> extends BaseDocumentAsListFragment_ViewBinding<T> {
  private View moveButtonView;
  private View setPasswordView;
  private View exportView;

  public DocumentAsListFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    // The move button is both a field and a click target, so the single lookup is cast to
    // ImageButton and also given the click listener.
    view = Utils.findRequiredView(source, R.id.edit_button_move_to, "field 'moveButton' and method 'onMoveToClick'");
    target.moveButton = Utils.castView(view, R.id.edit_button_move_to, "field 'moveButton'", ImageButton.class);
    moveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onMoveToClick();
      }
    });
    // Merge is bound only as a field, with no click handler.
    target.mergeButton = Utils.findRequiredViewAsType(source, R.id.edit_button_merge, "field 'mergeButton'", ImageButton.class);
    // Export has no field on the fragment; the view is kept only here so its listener can be
    // cleared later.
    view = Utils.findRequiredView(source, R.id.edit_button_export, "method 'onExportFromEditClick'");
    exportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onExportFromEditClick();
      }
    });
    // This view lives in the preview bottom bar rather than the edit bar, and like export it has
    // no field on the fragment.
    view = Utils.findRequiredView(source, R.id.action_bar_preview_set_password, "method 'onSetPasswordClick'");
    setPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSetPasswordClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Taken before super.unbind so the fields below are nulled on the same fragment after the base
    // bindings are cleared.
    final T target = this.target;

    super.unbind();

    target.moveButton = null;
    target.mergeButton = null;

    // Every listener is removed before its reference is dropped, so a view that outlives the
    // binding no longer calls back into the fragment.
    moveButtonView.setOnClickListener(null);
    moveButtonView = null;
    exportView.setOnClickListener(null);
    exportView = null;
    setPasswordView.setOnClickListener(null);
    setPasswordView = null;
  }
}
