/*
 * Wraps a grid document holder's hideFolderBackground call in a Runnable so it can be posted or
 * scheduled; it keeps only the holder.
 */
package unnamed;

import com.belrelix.common.impl.fragment.fm.FmGridAdapter;

public final class GridDocumentClearRunnable implements Runnable {
  private final FmGridAdapter.FmGridDocumentViewHolder holder;

  private GridDocumentClearRunnable(final FmGridAdapter.FmGridDocumentViewHolder holder) {
    this.holder = holder;
  }

  public static Runnable create(final FmGridAdapter.FmGridDocumentViewHolder holder) {
    return new GridDocumentClearRunnable(holder);
  }

  @Override
  public void run() {
    this.holder.hideFolderBackground();
  }
}
