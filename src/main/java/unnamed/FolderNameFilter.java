/*
 * Sends each text edit to CreateFolderFragment.filterTitle. As InputFilter defines, a null result
 * keeps the typed text and any other result replaces it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.belrelix.common.impl.fragment.create_folder.CreateFolderFragment;

public final class FolderNameFilter implements InputFilter {
  /**
   * One shared instance serves every field, since the filter keeps no state of its own.
   */
  private static final FolderNameFilter INSTANCE = new FolderNameFilter();

  private FolderNameFilter() {
  }

  public static InputFilter getInstance() {
    return INSTANCE;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    return CreateFolderFragment.filterTitle(source, start, end, dest, dstart, dend);
  }
}
