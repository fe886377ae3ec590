package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.belrelix.common.R;

import java.util.Set;

/**
 * Picker grid whose cells show whether their image is among the selected paths. The set belongs
 * to the picker, which adds and removes paths as the user taps.
 */
public class CheckableImageGridAdapter extends ImageGridAdapter {
    private final Set<String> selectedPaths;

    public CheckableImageGridAdapter(Context context, Set<String> selectedPaths) {
        super(context);
        this.selectedPaths = selectedPaths;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_picker_image_checkable;
    }

    @Override
    protected void bindItem(View view, ImageItem item) {
        boolean selected = selectedPaths.contains(item.path);
        ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(selected);
        view.findViewById(R.id.checkBoxOverlay).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
