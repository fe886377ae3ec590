/*
 * Connects the fragment's layout to its field and click handler. The constructor looks up the
 * radio group and the done button, and unbind clears the field and the listener so the views stop
 * holding the fragment.
 */
package com.belrelix.common.impl.fragment.image.colorscheme;

import com.belrelix.common.R;
import android.view.View;
import android.widget.RadioGroup;

import com.belrelix.common.impl.fragment.image.base.BasePagerFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ColorSchemeFragment_ViewBinding<T extends ColorSchemeFragment> extends BasePagerFragment_ViewBinding<T> {
    private View viewDone;

    public ColorSchemeFragment_ViewBinding(final T target, View source) {
        super(target, source);

        target.schemesGroup = Utils.findRequiredViewAsType(source, R.id.color_scheme_group, "field 'schemesGroup'", RadioGroup.class);
        viewDone = Utils.findRequiredView(source, R.id.color_scheme_done, "method 'onDoneClick'");
        // ButterKnife's debouncing listener ignores clicks that follow another one too quickly,
        // which keeps a double tap from calling exit twice.
        viewDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();

        target.schemesGroup = null;

        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
