/*
 * Operations the folder presenter calls on its screen: toolbar and title state, selection and
 * navigation icon, tips, and result messages. It also covers attaching the drag helper and
 * removing the item decoration and helper when the layout mode switches.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public interface FmFolderView extends FmView {
  void setItemTouchHelper(final ItemTouchHelper itemTouchHelper);
  void clearLayoutHelpers(final RecyclerView.ItemDecoration itemDecoration, final ItemTouchHelper itemTouchHelper);
  void setSelectionMode(final boolean isSelectionMode, final int actionMenuType);
  void setRootFolder(boolean isRoot);
  void setNavigationIcon(final Drawable drawable);
  void showSetPasswordTip();
  void setFolderTitle(final String folderTitle);
  void setTitleEditMode(final boolean isEditMode, final String folderTitle);
  void setResultMessage(final boolean visible, final String title, final String message);
  String getEditedTitle();
  void setToolbarTitle(String title);
  boolean isTipShowing();
  void showAddNewScanTip();
}
