/*
 * Click listener made only through create; it keeps the activity and passes each tap's parent,
 * view, position and id to it unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belrelix.common.impl.activity.picker.ImagePickerActivity;

/**
 * Hands taps on the picker's items to ImagePickerActivity.onImageClicked.
 */
public final class ImagePickerItemClickListener implements AdapterView.OnItemClickListener {
    private final ImagePickerActivity activity;

    private ImagePickerItemClickListener(ImagePickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new listener, typed only as the interface.
     */
    public static AdapterView.OnItemClickListener create(ImagePickerActivity activity) {
        return new ImagePickerItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onImageClicked(parent, view, position, id);
    }
}
