/*
 * Builds an AdapterView item-click listener bound to one picker activity: create wraps the
 * activity, and each click passes on all four callback arguments.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belrelix.common.impl.activity.picker.MultipleImagePickerActivity;

/**
 * Hands taps on the picker's items to MultipleImagePickerActivity.onImageToggled.
 */
public final class MultiImagePickerItemClickListener implements AdapterView.OnItemClickListener {
    private final MultipleImagePickerActivity activity;

    /**
     * Private, so callers get instances only through create, typed as the plain listener
     * interface.
     */
    private MultiImagePickerItemClickListener(MultipleImagePickerActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(MultipleImagePickerActivity activity) {
        return new MultiImagePickerItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing is filtered or changed here; the activity decides what the toggle means.
        activity.onImageToggled(parent, view, position, id);
    }
}
