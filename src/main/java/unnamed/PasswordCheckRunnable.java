/*
 * Wraps one CheckPasswordFragment in a Runnable so a handler can call its focusTitleInput later;
 * create is the only way to build one.
 */
package unnamed;

import com.belrelix.common.impl.activity.importpdf.ImportActivity;

/**
 * Posted shortly after the password dialog opens; focuses its input.
 */
public final class PasswordCheckRunnable implements Runnable {
    private final ImportActivity.CheckPasswordFragment fragment;

    private PasswordCheckRunnable(ImportActivity.CheckPasswordFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ImportActivity.CheckPasswordFragment fragment) {
        return new PasswordCheckRunnable(fragment);
    }

    @Override
    public void run() {
        // The fragment is used as it is when the runnable runs, not when it was posted.
        fragment.focusTitleInput();
    }
}
