/*
 * Connects the preview fragment's views and click handlers after the parent binding has done its
 * own, and undoes all of it in unbind. Each click reaches the fragment through a
 * DebouncingOnClickListener, which drops clicks that follow too quickly on an earlier one. Each
 * clicked view is kept in a field so its listener can be removed later.
 */
package com.belrelix.common.impl.fragment.image.preview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.belrelix.common.R;
import com.belrelix.common.core.widget.photoview.PhotoView;
import com.belrelix.common.impl.fragment.image.base.BasePagerFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BasePreviewFragment_ViewBinding<T extends BasePreviewFragment> extends
BasePagerFragment_ViewBinding<T> {
    private View removeButtonView;
    private View cropButtonView;
    private View contrastButtonView;
    private View nextButtonView;

    public BasePreviewFragment_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // findRequiredView throws an exception naming the description when the id is missing from
        // the layout; the same view serves both the removeButton field and its click handler.
        view = Utils.findRequiredView(source, R.id.preview_remove_button, "field 'removeButton' and method 'onRemovePageClick'");
        target.removeButton = Utils.castView(view, R.id.preview_remove_button, "field 'removeButton'", ImageButton.class);
        removeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRemovePageClick();
            }
        });
        target.bottomBar = Utils.findRequiredView(source, R.id.bottom_bar, "field 'bottomBar'");
        // The typed lookups also fail when the view found is not of the stated class.
        target.scaleView = Utils.findRequiredViewAsType(source, R.id.scalable_preview, "field 'scaleView'", PhotoView.class);
        target.scaleContainer = Utils.findRequiredViewAsType(source, R.id.scale_container, "field 'scaleContainer'", ViewGroup.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.crop, "method 'onCropClick'");
        cropButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCropClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'onContrastAndBrightnessClick'");
        contrastButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContrastAndBrightnessClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "method 'onNextClick'");
        nextButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied into a local before super.unbind, so the fields below are still cleared
        // even if the parent drops its own reference.
        T target = this.target;

        super.unbind();

        target.removeButton = null;
        target.bottomBar = null;
        target.scaleView = null;
        target.scaleContainer = null;
        target.contentContainer = null;
        // Listeners are detached and the view references dropped, so the binding no longer holds
        // the layout.
        removeButtonView.setOnClickListener(null);
        removeButtonView = null;
        cropButtonView.setOnClickListener(null);
        cropButtonView = null;
        contrastButtonView.setOnClickListener(null);
        contrastButtonView = null;
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
