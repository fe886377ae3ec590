/*
 * Wraps a list document holder's hideFolderBackground call in a Runnable so it can be posted or
 * scheduled; it keeps only the holder.
 */
package unnamed;

import com.belrelix.common.impl.fragment.fm.FmListAdapter;

public final class ListDocumentClearRunnable implements Runnable {
  private final FmListAdapter.FmListDocumentViewHolder holder;

  private ListDocumentClearRunnable(final FmListAdapter.FmListDocumentViewHolder holder) {
    this.holder = holder;
  }

  public static Runnable create(final FmListAdapter.FmListDocumentViewHolder holder) {
    return new ListDocumentClearRunnable(holder);
  }

  @Override
  public void run() {
    this.holder.hideFolderBackground();
  }
}
