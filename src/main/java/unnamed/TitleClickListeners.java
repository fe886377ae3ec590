package unnamed;

import android.view.View;

import com.belrelix.common.impl.fragment.image.preview.BasePreviewFragment;

/**
 * View click listener that passes the clicked view to the preview fragment's onTitleClick.
 */
public final class TitleClickListeners implements View.OnClickListener {
    private final BasePreviewFragment fragment;

    private TitleClickListeners(BasePreviewFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BasePreviewFragment fragment) {
        return new TitleClickListeners(fragment);
    }

    @Override
    public void onClick(View v) {
        fragment.onTitleClick(v);
    }
}
