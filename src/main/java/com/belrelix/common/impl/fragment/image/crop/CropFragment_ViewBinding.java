/*
 * Connects the crop layout to the fragment. The constructor finds the spinner and three buttons,
 * keeps each view it gives a listener, and routes item selection and clicks to the fragment's
 * handler methods. unbind clears the fragment's two view fields and removes every listener it
 * added. Each anonymous listener captures the target, so a listener left on a view would keep the
 * fragment reachable.
 */
package com.belrelix.common.impl.fragment.image.crop;

import com.belrelix.common.R;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.belrelix.common.impl.fragment.image.base.BasePagerFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CropFragment_ViewBinding<T extends CropFragment> extends BasePagerFragment_ViewBinding<T> {
    private View viewPageFormatSpinner;
    private View viewCropBtn;
    private View viewRotate;
    private View viewDone;

    public CropFragment_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        view = Utils.findRequiredView(source, R.id.page_format_spinner, "field 'pageFormatSpinner' and method 'onFormatSelected'");
        target.pageFormatSpinner = Utils.findOptionalViewAsType(view, R.id.page_format_spinner, "field 'pageFormatSpinner'", AppCompatSpinner.class);
        // The untyped view is kept in its own field so unbind can remove the listener even after
        // the fragment's field has been nulled.
        viewPageFormatSpinner = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                target.onFormatSelected(parent, itemView, position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        view = Utils.findRequiredView(source, R.id.crop_toggle, "field 'cropBtn' and method 'onToggleCropClick'");
        target.cropBtn = Utils.findOptionalViewAsType(view, R.id.crop_toggle, "field 'cropBtn'", ImageButton.class);
        viewCropBtn = view;
        // The listener is debounced, so quick repeated taps do not toggle the crop twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onToggleCropClick();
            }
        });
        // Rotate and done have no fragment field, so only the view is kept, for unbinding.
        viewRotate = Utils.findRequiredView(source, R.id.crop_rotate, "method 'onRotateClick'");
        viewRotate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRotateClick();
            }
        });
        viewDone = Utils.findRequiredView(source, R.id.crop_done, "method 'onDoneClick'");
        viewDone.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDoneClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Taking target into a local first keeps it available for the clearing below, whatever
        // super.unbind() does with this.target.
        T target = this.target;

        super.unbind();

        target.pageFormatSpinner = null;
        target.cropBtn = null;

        ((AdapterView<?>) viewPageFormatSpinner).setOnItemSelectedListener(null);
        viewPageFormatSpinner = null;
        viewCropBtn.setOnClickListener(null);
        viewCropBtn = null;
        viewRotate.setOnClickListener(null);
        viewRotate = null;
        viewDone.setOnClickListener(null);
        viewDone = null;
    }
}
