/*
 * Calls the create-folder fragment's showKeyboard when run, so that call can be posted or delayed
 * as a Runnable.
 */
package unnamed;

import com.belrelix.common.impl.fragment.create_folder.CreateFolderFragment;

public final class RefreshFolderRunnable implements Runnable {
  private final CreateFolderFragment fragment;

  private RefreshFolderRunnable(CreateFolderFragment fragment) {
    this.fragment = fragment;
  }

  public static Runnable create(CreateFolderFragment fragment) {
    return new RefreshFolderRunnable(fragment);
  }

  @Override
  public void run() {
    fragment.showKeyboard();
  }
}
