/*
 * A Runnable that calls showInfoDialog on the fragment it was built with; create is the only way
 * to build one.
 */
package unnamed;

import com.belrelix.common.impl.fragment.fm.BaseFmFragment;

public final class CopyRunnable implements Runnable {
    private final BaseFmFragment fragment;

    private CopyRunnable(final BaseFmFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(final BaseFmFragment fragment) {
        return new CopyRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.showInfoDialog();
    }
}
