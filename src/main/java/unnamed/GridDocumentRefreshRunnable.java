/*
 * Wraps a grid document holder's showFolderBackground call in a Runnable so it can be posted or
 * scheduled; it keeps only the holder.
 */
package unnamed;

import com.belrelix.common.impl.fragment.fm.FmGridAdapter;

public final class GridDocumentRefreshRunnable implements Runnable {
  private final FmGridAdapter.FmGridDocumentViewHolder holder;

  private GridDocumentRefreshRunnable(final FmGridAdapter.FmGridDocumentViewHolder holder) {
    this.holder = holder;
  }

  public static Runnable create(final FmGridAdapter.FmGridDocumentViewHolder holder) {
    return new GridDocumentRefreshRunnable(holder);
  }

  @Override
  public void run() {
    this.holder.showFolderBackground();
  }
}
