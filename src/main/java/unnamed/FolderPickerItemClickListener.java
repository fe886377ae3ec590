/*
 * Click listener made only through create; it keeps the activity and passes each tap's parent,
 * view, position and id to it unchanged.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.belrelix.common.impl.activity.picker.FolderPickerActivity;

/**
 * Hands taps on the picker's items to FolderPickerActivity.onFolderClicked.
 */
public final class FolderPickerItemClickListener implements AdapterView.OnItemClickListener {
    private final FolderPickerActivity activity;

    private FolderPickerItemClickListener(FolderPickerActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new listener, typed only as the interface.
     */
    public static AdapterView.OnItemClickListener create(FolderPickerActivity activity) {
        return new FolderPickerItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onFolderClicked(parent, view, position, id);
    }
}
