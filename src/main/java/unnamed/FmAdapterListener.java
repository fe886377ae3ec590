/*
 * Adds drag-and-drop notifications to the selection callbacks: a drag's start and end, and each
 * move from one holder to another.
 */
package unnamed;

import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;

public interface FmAdapterListener extends FmSelectionCallback {
  void onItemMoved(final ScannerBaseFmAdapter.FmViewHolder from, final ScannerBaseFmAdapter.FmViewHolder to);
  void onDragStarted();
  void onDragEnded();
}
