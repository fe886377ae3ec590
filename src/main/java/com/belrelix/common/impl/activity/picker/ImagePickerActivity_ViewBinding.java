package com.belrelix.common.impl.activity.picker;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;

import unnamed.iz;

/**
 * Binds the grid and toolbar from the activity's content view.
 */
public class ImagePickerActivity_ViewBinding<T extends ImagePickerActivity> implements Unbinder {
  protected T target;

  public ImagePickerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mGridView = iz.b(source, R.id.gridView, "field 'mGridView'", GridView.class);
    target.mToolbar = iz.b(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void a() {
    T target = this.target;
    // a() may run only once; a second call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGridView = null;
    target.mToolbar = null;

    this.target = null;
  }
}
