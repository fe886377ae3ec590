/*
 * Generated view binding for ImagePickerActivity. The constructor finds the gridView and toolbar
 * views in the source and stores them, cast to GridView and Toolbar, in the activity's fields.
 * unbind nulls both fields and the target.
 */
package com.belrelix.common.impl.activity.picker;

import com.belrelix.common.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ImagePickerActivity_ViewBinding<T extends ImagePickerActivity> implements Unbinder {
  protected T target;

  public ImagePickerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, if the layout lacks that id.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'mGridView'", GridView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.mToolbar = null;

    this.target = null;
  }
}
