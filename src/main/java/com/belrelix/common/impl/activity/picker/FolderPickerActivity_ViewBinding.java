/*
 * Generated view binding for FolderPickerActivity. The constructor finds the toolbar and listView
 * views in the source and stores them, cast to Toolbar and ListView, in the activity's fields.
 * unbind nulls both fields and the target.
 */
package com.belrelix.common.impl.activity.picker;

import com.belrelix.common.R;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FolderPickerActivity_ViewBinding<T extends FolderPickerActivity> implements Unbinder {
  protected T target;

  public FolderPickerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming its field, if the layout lacks that id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mListView = null;

    this.target = null;
  }
}
