/*
 * Connects a CreateFolderFragment to its inflated layout. The constructor looks up the toolbar,
 * title and preview views by id and stores them in the fragment's fields. It also attaches a click
 * listener to the remove button that calls onRemoveClick. unbind undoes each step and clears the
 * target, so it may run only once.
 */
package com.belrelix.common.impl.fragment.create_folder;

import com.belrelix.common.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

@SuppressWarnings("all")
public class CreateFolderFragment_ViewBinding<T extends CreateFolderFragment> implements Unbinder {
  protected T target;

  private View removeView;

  public CreateFolderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", EditText.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    // Only the listener needs this view, so it is kept in removeView for unbind rather than in a
    // fragment field.
    view = Utils.findRequiredView(source, R.id.btnRemove, "method 'onRemoveClick'");
    removeView = view;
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
    // The target reference is the only marker of whether the binding is still active, so a second
    // unbind fails here instead of clearing null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.titleView = null;
    target.preview = null;

    removeView.setOnClickListener(null);
    removeView = null;

    this.target = null;
  }
}
