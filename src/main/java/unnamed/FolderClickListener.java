/*
 * Routes a view click to the create-folder fragment's onBackClick and passes the clicked view
 * along. Each call to create builds a listener bound to the given fragment.
 */
package unnamed;

import android.view.View;

import com.belrelix.common.impl.fragment.create_folder.CreateFolderFragment;

public final class FolderClickListener implements View.OnClickListener {
  private final CreateFolderFragment fragment;

  private FolderClickListener(CreateFolderFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(CreateFolderFragment fragment) {
    return new FolderClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.onBackClick(v);
  }
}
