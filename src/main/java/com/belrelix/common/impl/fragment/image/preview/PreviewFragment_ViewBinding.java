/*
 * Extends the preview binding with the color-scheme button: after the parent binds its views, it
 * stores the button and routes debounced clicks to onColorSchemeClick. In unbind it clears the
 * field and detaches the listener once the parent has cleaned up.
 */
package com.belrelix.common.impl.fragment.image.preview;

import android.view.View;
import android.widget.ImageButton;

import com.belrelix.common.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PreviewFragment_ViewBinding<T extends PreviewFragment> extends
BasePreviewFragment_ViewBinding<T> {
    private View colorSchemeView;

    public PreviewFragment_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.color_scheme, "field 'colorSchemeButton' and method 'onColorSchemeClick'");
        target.colorSchemeButton = Utils.castView(view, R.id.color_scheme, "field 'colorSchemeButton'", ImageButton.class);
        colorSchemeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onColorSchemeClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Kept in a local since super.unbind runs first.
        T target = this.target;

        super.unbind();

        target.colorSchemeButton = null;
        colorSchemeView.setOnClickListener(null);
        colorSchemeView = null;
    }
}
