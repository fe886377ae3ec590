/*
 * Runnable that calls focusTypedInput on the sign fragment it was built with, so that call can be
 * scheduled and run later instead of at once.
 */
package unnamed;

import com.belrelix.common.impl.fragment.document.signing.create.CreateSignFragment;

public final class SignFragmentRefreshRunnable implements Runnable {
    private final CreateSignFragment fragment;

    private SignFragmentRefreshRunnable(CreateSignFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(CreateSignFragment fragment) {
        return new SignFragmentRefreshRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.focusTypedInput();
    }
}
