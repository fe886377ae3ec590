/*
 * A PopupWindow dismiss listener that forwards each dismissal to onPopupDismissed on the fragment
 * given to create. The private constructor makes create the only way to build one.
 */
package unnamed;

import android.widget.PopupWindow;

import com.belrelix.common.impl.fragment.fm.BaseFmFragment;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final BaseFmFragment fragment;

    private PopupDismissListener(final BaseFmFragment fragment) {
        this.fragment = fragment;
    }

    public static PopupWindow.OnDismissListener create(final BaseFmFragment fragment) {
        return new PopupDismissListener(fragment);
    }

    @Override
    public void onDismiss() {
        fragment.onPopupDismissed();
    }
}
