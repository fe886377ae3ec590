/*
 * Adds an export button and a tip overlay to document screens. showTip fades the overlay in, shows
 * the four tip views and posts FragmentRefreshRunnable. The menu counts as open while the
 * add-pages tip is visible. In that state, a dismiss check or a click on the overlay hides the
 * tips and the overlay. The static layoutMenu gives outside code a way to place the tips beside
 * the add and export buttons, and it relies on those views already having been measured.
 */
package com.belrelix.common.impl.fragment.document.base;

import com.belrelix.common.R;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import unnamed.ExportDocumentPresenter;
import unnamed.FragmentRefreshRunnable;
import unnamed.ExportDocumentView;
import unnamed.ViewUtils;

public abstract class BaseProjectDocumentFragment<V extends ExportDocumentView, P extends ExportDocumentPresenter<V>>
      extends BaseDocumentFragment<V, P> {

  @BindView(R.id.document_export) View exportBtn;
  @BindView(R.id.fabOverlay) View overlayView;

  @BindView(R.id.add_pages_tip_image) View addPagesImageView;
  @BindView(R.id.add_pages_tip_text) View addPagesTextView;
  @BindView(R.id.export_tip_image) View exportImageView;
  @BindView(R.id.export_tip_text) View exportTextView;

  private int bottomOffset;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This is computed once here, and positionMenuButtons adds it to each button's screen y.
    bottomOffset = ViewUtils.dpToPxTruncated(62);
  }

  @Override public boolean isDismissible() {
    // While the tips are open, the overlay is hidden and true is returned without asking the
    // superclass.
    if (isMenuOpen()) {
      hideOverlay();
      return true;
    }
    return super.isDismissible();
  }

  @Override public void showTip() {
    ViewUtils.fadeIn(overlayView);
    addPagesImageView.setVisibility(View.VISIBLE);
    addPagesTextView.setVisibility(View.VISIBLE);
    exportImageView.setVisibility(View.VISIBLE);
    exportTextView.setVisibility(View.VISIBLE);
    // Posting runs the runnable on a later turn of the main thread, after showTip has returned.
    overlayView.post(FragmentRefreshRunnable.create(this));
  }

  @Override protected boolean isMenuOpen() {
    // One view stands for the whole set because showTip and hideMenu always change all four tip
    // views together.
    return addPagesImageView.getVisibility() == View.VISIBLE;
  }

  @Override protected void hideMenu() {
    // INVISIBLE rather than GONE keeps the views in layout, so their measured sizes stay available
    // to positionMenuButtons.
    addPagesImageView.setVisibility(View.INVISIBLE);
    addPagesTextView.setVisibility(View.INVISIBLE);
    exportImageView.setVisibility(View.INVISIBLE);
    exportTextView.setVisibility(View.INVISIBLE);
  }

  @OnClick void onExportClick() {
    getPresenter().openExport(this);
  }

  @OnClick void onOverlayClick() {
    hideOverlay();
  }

  private void positionMenuButtons() {
    // getLocationOnScreen fills the array with x then y. The array is reused for the export
    // button.
    int[] location = new int[2];
    addBtn.getLocationOnScreen(location);
    float addPagesImageViewX = location[0] - ViewUtils.dpToPxTruncated(4);
    // Example: with the add button at screen y 1000, bottomOffset 186, a tip image 120 px tall and
    // dpToPxTruncated(4) giving 12, the image y is 1000 + 186 - 120 - 12 = 1054.
    float addPagesImageViewY = location[1] + bottomOffset - addPagesImageView.getMeasuredHeight()
        - ViewUtils.dpToPxTruncated(4);
    exportBtn.getLocationOnScreen(location);
    float exportViewX = location[0] - ViewUtils.dpToPxTruncated(5);
    float exportViewY = location[1] + bottomOffset - exportImageView.getMeasuredHeight()
        - ViewUtils.dpToPxTruncated(4);

    // below KitKat the status bar height is subtracted from the vertical positions
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      addPagesImageViewY -= ViewUtils.getStatusBarHeight(getContext());
      exportViewY -= ViewUtils.getStatusBarHeight(getContext());
    }

    addPagesImageView.setX(addPagesImageViewX + ViewUtils.dpToPxTruncated(8));
    addPagesImageView.setY(addPagesImageViewY);

    addPagesTextView.setX(addPagesImageViewX);
    // The text sits one text height plus 4 dp above the image.
    addPagesTextView.setY(addPagesImageViewY
        - addPagesTextView.getMeasuredHeight()
        - ViewUtils.dpToPxTruncated(4));

    exportImageView.setX(exportViewX);
    exportImageView.setY(exportViewY);

    // This puts the text's middle at the image's right edge, shifted left by 28 dp. Example: x
    // 900, image width 100, text width 300 and 84 for 28 dp give 900 + 100 - 150 - 84 = 766.
    exportTextView.setX(exportViewX
        + exportImageView.getMeasuredWidth()
        - exportTextView.getMeasuredWidth() / 2
        - ViewUtils.dpToPxTruncated(28));
    exportTextView.setY(exportViewY
        - exportTextView.getMeasuredHeight()
        - ViewUtils.dpToPxTruncated(4));
  }

  private void hideOverlay() {
    ViewUtils.fadeOut(overlayView);
    hideMenu();
  }

  /**
   * positionMenuButtons is private, so this static method is the way in from outside the class. It
   * reads measured sizes, so it must run after layout.
   */
  public static void layoutMenu(BaseProjectDocumentFragment fragment) {
    fragment.positionMenuButtons();
  }
}
