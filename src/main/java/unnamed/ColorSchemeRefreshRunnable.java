/*
 * Wraps the fragment's bindCheckListener call in a Runnable, so listener binding can run from a
 * posted task.
 */
package unnamed;

import com.belrelix.common.impl.fragment.image.colorscheme.ColorSchemeFragment;

public final class ColorSchemeRefreshRunnable implements Runnable {

    private final ColorSchemeFragment fragment;

    private ColorSchemeRefreshRunnable(ColorSchemeFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ColorSchemeFragment fragment) {
        return new ColorSchemeRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.bindCheckListener();
    }
}
