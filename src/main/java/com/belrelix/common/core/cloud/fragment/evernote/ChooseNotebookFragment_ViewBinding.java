/*
 * Binds ChooseNotebookFragment's toolbar and recycler fields to views in the inflated layout,
 * failing when either view is absent or of the wrong type. unbind clears both fields again.
 */
package com.belrelix.common.core.cloud.fragment.evernote;

import com.belrelix.common.R;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ChooseNotebookFragment_ViewBinding<T extends ChooseNotebookFragment> implements Unbinder {
    protected T target;

    public ChooseNotebookFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Each binding can be cleared once: a second unbind throws, because the first one set
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.recycler = null;

        this.target = null;
    }
}
