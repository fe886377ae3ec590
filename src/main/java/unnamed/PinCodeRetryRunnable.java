package unnamed;

import com.belrelix.common.impl.activity.pincode.file.BaseFilePinCodeFragment;

/**
 * Posted when the file pin dialog opens: readies the pin entry for typing (shows the keyboard).
 */
public final class PinCodeRetryRunnable implements Runnable {
  private final BaseFilePinCodeFragment fragment;

  private PinCodeRetryRunnable(BaseFilePinCodeFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(BaseFilePinCodeFragment fragment) {
    return new PinCodeRetryRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.clearPin();
  }
}
