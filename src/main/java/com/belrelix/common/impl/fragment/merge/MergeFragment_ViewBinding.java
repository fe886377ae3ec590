/*
 * Binds the merge fragment's toolbar, title, preview block and preview image, and routes debounced
 * clicks on the remove view to onRemoveClick. unbind clears those fields, detaches the listener
 * and drops target. A second unbind call therefore fails with IllegalStateException instead of
 * running again.
 */
package com.belrelix.common.impl.fragment.merge;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.belrelix.common.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MergeFragment_ViewBinding<T extends MergeFragment> implements Unbinder {
    protected T target;
    private View removeView;

    public MergeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", EditText.class);
        // previewBlock is bound as a plain View; the others must match their declared classes.
        target.previewBlock = Utils.findRequiredView(source, R.id.preview_block, "field 'previewBlock'");
        target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.remove, "method 'onRemoveClick'");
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
        // target is null only after an earlier unbind, since it is cleared last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.toolbar = null;
        target.titleView = null;
        target.previewBlock = null;
        target.preview = null;
        removeView.setOnClickListener(null);
        removeView = null;

        this.target = null;
    }
}
