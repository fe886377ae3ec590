/*
 * Runnable wrapper that calls BaseProjectDocumentFragment.layoutMenu for one fragment, so the call
 * can be passed to anything that takes a Runnable.
 */
package unnamed;

import com.belrelix.common.impl.fragment.document.base.BaseProjectDocumentFragment;

public final class FragmentRefreshRunnable implements Runnable {

    private final BaseProjectDocumentFragment fragment;

    private FragmentRefreshRunnable(BaseProjectDocumentFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(BaseProjectDocumentFragment fragment) {
        return new FragmentRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        BaseProjectDocumentFragment.layoutMenu(fragment);
    }
}
