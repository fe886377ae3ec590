/*
 * Wraps the fragment's attachPresetListener call in a Runnable, so the preset listener can be
 * attached from a posted task.
 */
package unnamed;

import com.belrelix.common.impl.fragment.image.cb.ContrastAndBrightnessFragment;

public final class ContrastRunnable implements Runnable {

    private final ContrastAndBrightnessFragment fragment;

    private ContrastRunnable(ContrastAndBrightnessFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ContrastAndBrightnessFragment fragment) {
        return new ContrastRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.attachPresetListener();
    }
}
