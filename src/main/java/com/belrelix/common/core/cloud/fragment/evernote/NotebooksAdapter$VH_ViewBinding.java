/*
 * Attaches a notebook row holder to its layout. The title view fills the holder's titleView field
 * and is also the click target that calls the holder's onClick through a debouncing listener,
 * which drops rapid repeat clicks.
 */
package com.belrelix.common.core.cloud.fragment.evernote;

import com.belrelix.common.R;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class NotebooksAdapter$VH_ViewBinding<T extends NotebooksAdapter.VH> implements Unbinder {
    protected T target;
    /**
     * Kept so that unbind can remove the click listener from the same view after the target's
     * field has been cleared.
     */
    private View clickView;

    public NotebooksAdapter$VH_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.title, "field 'titleView' and method 'onClick'");
        target.titleView = Utils.castView(view, R.id.title, "field 'titleView'", TextView.class);
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleView = null;

        clickView.setOnClickListener(null);
        clickView = null;

        this.target = null;
    }
}
