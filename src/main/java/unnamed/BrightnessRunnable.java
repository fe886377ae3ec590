/*
 * Packages a call to the fragment's updatePreviewRect as a Runnable, so the preview rectangle can
 * be recomputed from a posted task.
 */
package unnamed;

import com.belrelix.common.impl.fragment.image.cb.ContrastAndBrightnessFragment;

public final class BrightnessRunnable implements Runnable {

    private final ContrastAndBrightnessFragment fragment;

    private BrightnessRunnable(ContrastAndBrightnessFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ContrastAndBrightnessFragment fragment) {
        return new BrightnessRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.updatePreviewRect();
    }
}
