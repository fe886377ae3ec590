/*
 * Runnable that calls showKeyboard on the MergeFragment it was created with each time it runs.
 * Instances come only from create.
 */
package unnamed;

import com.belrelix.common.impl.fragment.merge.MergeFragment;

public final class MergeFragmentUpdater implements Runnable {
    private final MergeFragment fragment;

    private MergeFragmentUpdater(MergeFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(MergeFragment fragment) {
        return new MergeFragmentUpdater(fragment);
    }

    @Override
    public void run() {
        this.fragment.showKeyboard();
    }
}
