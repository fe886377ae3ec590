/*
 * Runnable that calls showError on the MergeFragment it was created with each time it runs.
 * Instances come only from create.
 */
package unnamed;

import com.belrelix.common.impl.fragment.merge.MergeFragment;

public final class MergeFragmentReloader implements Runnable {
    private final MergeFragment fragment;

    private MergeFragmentReloader(MergeFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(MergeFragment fragment) {
        return new MergeFragmentReloader(fragment);
    }

    @Override
    public void run() {
        this.fragment.showError();
    }
}
