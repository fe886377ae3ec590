/*
 * Shows the contents of one folder, whose id comes from the "_id" argument, in a RecyclerView, and
 * serves as the FmFolderView for an FmFolderPresenter that makes the decisions. Toolbar typing,
 * IME and menu actions, sort-popup picks and button clicks go to the presenter. The presenter
 * calls back through methods such as setItemTouchHelper, setSelectionMode, setTitleEditMode and
 * setResultMessage to change what is shown. topPadding is shared state: it starts at 72dp and is
 * recomputed from the banner's height in onPreDraw, and the recycler's top padding follows it.
 * onCreate must compute the pixel sizes before onCreateView applies them.
 */
package com.belrelix.common.impl.fragment.fm;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrelix.common.core.widget.BannerView;
import com.belrelix.common.impl.R;
import com.belrelix.common.impl.application.App;

import unnamed.AppFlags;
import unnamed.FmClickListener;
import unnamed.FmFolderPresenter;
import unnamed.FmFolderView;
import unnamed.ViewModule;
import unnamed.ViewUtils;

public class FmFragment extends BaseFmFragment<FmFolderView, FmFolderPresenter, ScannerBaseFmAdapter>
    implements TextWatcher, ViewTreeObserver.OnPreDrawListener, TextView.OnEditorActionListener, FmFolderView {

  /**
   * Stores the folder id under "_id", the same key createModule reads back, so the two keys must
   * stay in step.
   */
  public static FmFragment newInstance(long mFolderId) {
    FmFragment fragment = new FmFragment();
    Bundle args = new Bundle();
    args.putLong("_id", mFolderId);
    fragment.setArguments(args);
    return fragment;
  }

  @BindView(R.id.bottom_edit_bar_view)
  View bottomEditBarView;

  @BindView(R.id.edit_btn_export)
  View exportFromEditBtn;
  @BindView(R.id.edit_btn_move)
  View moveBtn;
  @BindView(R.id.edit_btn_merge)
  View mergeBtn;
  @BindView(R.id.edit_btn_delete)
  View deleteBtn;

  @BindView(R.id.create_folder_view)
  ImageView createFolderView;

  @BindView(R.id.toggle_view_mode_view)
  ImageView toggleViewModeView;

  @BindView(R.id.set_folder_password)
  ImageView setPasswordView;

  @BindView(R.id.root_view)
  View rootView;

  @BindView(R.id.overlay_view2)
  View overlayView2;
  @BindView(R.id.scanCameraImageView)
  View scanCameraImageView;
  @BindView(R.id.scanCameraTextView)
  View scanCameraTextView;
  @BindView(R.id.scanPhotoImageView)
  View scanPhotoImageView;
  @BindView(R.id.scanPhotoTextView)
  View scanPhotoTextView;
  @BindView(R.id.set_password_image_view)
  View setPasswordImageView;
  @BindView(R.id.set_password_text_view)
  View setPasswordTextView;

  /**
   * Top padding of the recycler in pixels, which leaves room for the top panel and, when present,
   * the banner.
   */
  private int topPadding;
  /**
   * Size in pixels of one bottom edit-bar button, 62dp truncated, used only to place the
   * set-password hint.
   */
  private int editButtonSize;

  /**
   * Null until showBanner creates a banner. While a banner exists, this fragment is registered as
   * its pre-draw listener, and that registration is removed before the banner is replaced and in
   * onDestroyView.
   */
  @Nullable
  private BannerView bannerView;

  @Override
  protected ViewModule createModule() {
    // Expects the arguments set by newInstance; a fragment built without them has no Bundle to
    // read.
    long mFolderId = getArguments().getLong("_id");
    FmFolderPresenter presenter = new FmFolderPresenter(getBaseActivity(), mFolderId);
    return new ViewModule(this, presenter);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Computed here because onCreate runs before onCreateView, which applies topPadding to the
    // recycler.
    topPadding = ViewUtils.dpToPx(72);
    editButtonSize = ViewUtils.dpToPxTruncated(62);
  }

  @Override
  protected boolean handleBackPressed() {
    // Consumes the back press only to close a visible set-password hint; returning false leaves
    // the press to the default handling.
    boolean retVal = false;
    if (isSetPasswordVisible()) {
      hideSetPasswordOverlay();
      retVal = true;
    }
    return retVal;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = super.onCreateView(inflater, container, savedInstanceState);
    recycler.setHasFixedSize(true);

    toolbar.getEditText().setOnEditorActionListener(this);
    toolbar.addTextWatcher(this);
    recycler.setPadding(0, topPadding, 0, 0);

    // Each of these three listeners runs once, on the first pre-draw where its views are still
    // bound, because measured sizes are only known after layout. Returning true always lets the
    // frame draw.
    scanCameraTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        if (scanCameraTextView == null || scanCameraImageView == null) {
          return true;
        }

        scanCameraTextView.getViewTreeObserver().removeOnPreDrawListener(this);

        // Centres the label on a point 31dp right of the camera icon's left edge. For example,
        // with icon x=100, 31dp=93px and a label 200px wide, the label's x is 100+93-100=93.
        scanCameraTextView.setX(scanCameraImageView.getX() + ViewUtils.dpToPxTruncated(31) - scanCameraTextView.getMeasuredWidth() / 2);

        return true;
      }
    });

    scanPhotoTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        if (scanPhotoTextView == null || scanPhotoImageView == null) {
          return true;
        }

        scanPhotoTextView.getViewTreeObserver().removeOnPreDrawListener(this);

        // Right-aligns the label with the photo icon's right edge and then shifts it 36dp further
        // right.
        scanPhotoTextView.setX(scanPhotoImageView.getRight() - scanPhotoTextView.getMeasuredWidth() + ViewUtils.dpToPxTruncated(36));

        return true;
      }
    });

    setPasswordView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        if (setPasswordView == null) {
          return true;
        }

        setPasswordView.getViewTreeObserver().removeOnPreDrawListener(this);

        // Runs after layout because the hint's position depends on the toolbar's measured height
        // and on the hint views' measured sizes.
        positionSetPasswordHint();

        return true;
      }
    });

    return root;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    super.onActivityCreated(savedInstanceState);
    // Lets the presenter set up the recycler's layout helpers once the activity exists.
    getPresenter().refreshTouchHelper();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The menu is rebuilt from scratch each time. Title-edit mode wins over selection mode, and
    // with neither mode active and no items the menu stays empty. The ids FIRST, FIRST+1 and
    // FIRST+2 must match the cases in onOptionsItemSelected.
    menu.clear();
    if (getPresenter().isInTitleEditMode()) {
      menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.clear).setIcon(R.drawable.ic_clear_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      menu.add(Menu.NONE, Menu.FIRST + 1, Menu.FIRST, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else if (getPresenter().isSelectionMode()) {
      menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else if (getPresenter().hasItems()) {
      menu.add(Menu.NONE, Menu.FIRST + 2, Menu.FIRST, R.string.select).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    switch (item.getItemId()) {
      case Menu.FIRST:
        // Clear works in two steps: the first press empties the title, and a press on an already
        // empty title leaves title-edit mode.
        if (TextUtils.isEmpty(toolbar.getTitle())) {
          getPresenter().exitTitleEditMode();
        } else {
          toolbar.setTitle(null);
        }
        break;
      case Menu.FIRST + 1:
        // Done confirms the title edit in both title-edit and selection mode, since both menus use
        // id FIRST+1.
        getPresenter().confirmTitleEdit();
        break;
      case Menu.FIRST + 2:
        getPresenter().enableSelectionMode();
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onDestroyView() {
    if (bannerView != null) {
      bannerView.getViewTreeObserver().removeOnPreDrawListener(this);
    }

    toolbar.removeTextWatcher(this);
    ViewUtils.hideKeyboard(toolbar);

    super.onDestroyView();
  }

  @Override
  protected void populatePopup(View popup) {
    View menu1 = popup.findViewById(R.id.popup_image_option1);
    View menu2 = popup.findViewById(R.id.popup_image_option2);
    View menu3 = popup.findViewById(R.id.popup_image_option3);

    // The saved sort mode picks which of the three markers is shown. The default -1, or any value
    // other than 1 to 3, leaves all three hidden.
    int sortMode = App.getDefaultPreferences().getInt("lastFmSortBy", -1);

    menu1.setVisibility(View.INVISIBLE);
    menu2.setVisibility(View.INVISIBLE);
    menu3.setVisibility(View.INVISIBLE);

    switch (sortMode) {
      case 1:
        menu1.setVisibility(View.VISIBLE);
        break;
      case 2:
        menu2.setVisibility(View.VISIBLE);
        break;
      case 3:
        menu3.setVisibility(View.VISIBLE);
        break;
    }

    // The option clicks come back to onClick in this fragment, which maps them to modes 1 to 3.
    popup.findViewById(R.id.popup_menu_option1).setOnClickListener(this);
    popup.findViewById(R.id.popup_menu_option2).setOnClickListener(this);
    popup.findViewById(R.id.popup_menu_option3).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // The base handler always runs first; views other than the three popup options return right
    // after it.
    super.onClick(v);

    // sort modes 1..3 match the popup options in populatePopup
    int mode;
    switch (v.getId()) {
      case R.id.popup_menu_option1:
        mode = 1;
        break;
      case R.id.popup_menu_option2:
        mode = 2;
        break;
      case R.id.popup_menu_option3:
        mode = 3;
        break;
      default:
        return;
    }

    getPresenter().saveSortBy(mode);

    // The popup is dismissed and its reference dropped only after the choice is saved.
    if (popupWindow != null) {
      popupWindow.dismiss();
      popupWindow = null;
    }
  }

  @Override
  public void setRootFolder(boolean selectionMode) {
    // When the flag is true, up navigation is turned off, the password button is hidden and the
    // create-folder button is shown. When it is false, each of these is reversed.
    getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(!selectionMode);
    setPasswordView.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
    createFolderView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setItemTouchHelper(ItemTouchHelper touchHelper) {
    // addItemDecoration adds to any decoration already present, so clearLayoutHelpers must remove
    // the old decoration before this runs again, or the decorations would stack.
    recycler.addItemDecoration(getPresenter().getItemDecoration());
    recycler.setLayoutManager(getPresenter().getLayoutManager());
    recycler.setAdapter(getPresenter().getAdapter());

    touchHelper.attachToRecyclerView(recycler);

    // The icon shows the mode the toggle switches to: in grid mode the list icon appears.
    toggleViewModeView.setImageResource(getPresenter().isGridMode() ? R.drawable.ic_view_list : R.drawable.ic_view_grid);
  }

  @Override
  public void clearLayoutHelpers(RecyclerView.ItemDecoration oldDecoration, ItemTouchHelper touchHelper) {
    touchHelper.attachToRecyclerView(null);
    recycler.removeItemDecoration(oldDecoration);
  }

  @Override
  public void setSelectionMode(boolean selectionMode, int editMode) {
    if (!getPresenter().isRootFolder()) {
      // In non-root folders, tapping the title works only outside selection mode.
      toolbar.getTextView().setOnClickListener(selectionMode ? null : FmClickListener.create(this));
      toolbar.setTitleClickable(!selectionMode);
    }

    // Invalidating the menu makes onPrepareOptionsMenu swap between Select and Done.
    getActivity().supportInvalidateOptionsMenu();

    // During selection the bottom edit bar replaces the floating menu.
    bottomEditBarView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    fabMenu.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
    getPresenter().updateNavigationIcon();

    updateEditButtons(editMode);
  }

  public void showSortPopup(View v) {
    getPresenter().editTitleIfNotRoot();
  }

  @Override
  public void setNavigationIcon(Drawable drawable) {
    toolbar.setNavigationIcon(drawable);
  }

  @Override
  public void setToolbarTitle(String title) {
    ActionBar ab = getBaseActivity().getSupportActionBar();
    ab.setTitle(title);
    // Invalidates the menu as well, since the title and menu state change together.
    getBaseActivity().supportInvalidateOptionsMenu();
  }

  @Override
  public void setTitleEditMode(boolean titleEditMode, String folderName) {
    toolbar.setEditMode(titleEditMode);
    // Rebuilds the menu so Clear and Done show or hide with the edit mode.
    getBaseActivity().invalidateOptionsMenu();
  }

  @Override
  public void showAddNewScanTip() {
    // The floating menu is locked while the tip is shown; hideScanOptions unlocks it.
    fabMenu.setLock(true);
    ViewUtils.fadeIn(scanCameraImageView);
    ViewUtils.fadeIn(scanCameraTextView);
    ViewUtils.fadeIn(scanPhotoImageView);
    ViewUtils.fadeIn(scanPhotoTextView);
    ViewUtils.fadeIn(overlayView);
  }

  @Override
  public void hideScanOptions() {
    fabMenu.setLock(false);
    ViewUtils.fadeOut(overlayView);
    ViewUtils.fadeOut(scanCameraImageView);
    ViewUtils.fadeOut(scanCameraTextView);
    ViewUtils.fadeOut(scanPhotoImageView);
    ViewUtils.fadeOut(scanPhotoTextView);
  }

  @Override
  public boolean isTipShowing() {
    // Reads only the camera icon's visibility and treats it as the state of the whole tip.
    return scanCameraImageView.getVisibility() == View.VISIBLE;
  }

  @Override
  public void setResultMessage(boolean isPwdAllowed, String currentFileName, String newFileName) {
    // Results are silently dropped when AppFlags.bannersDisabled is set.
    if (!AppFlags.bannersDisabled) {
      showBanner(isPwdAllowed, currentFileName, newFileName);
    }
  }

  private void showBanner(boolean pwdAllowed, String currentFileName, String newFileName) {
    // Does nothing until contentContainer exists.
    if (contentContainer != null) {

      // Removes any earlier banner and its listener first, so this fragment tracks and listens to
      // one banner at a time.
      if (bannerView != null) {
        bannerView.getViewTreeObserver().removeOnPreDrawListener(this);
        contentContainer.removeView(bannerView);
        bannerView = null;
      }

      if (pwdAllowed) {
        bannerView = new BannerView(getContext());
        // The padding cannot be set here because the new banner has no height yet; onPreDraw sets
        // it once layout has run.
        bannerView.getViewTreeObserver().addOnPreDrawListener(this);
        bannerView.setId(R.id.banner_view);
        // newFileName is passed to the banner as its image URL.
        bannerView.setImageUrl(newFileName);
        contentContainer.addView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
      } else {
        // With no banner, the padding goes back to the 72dp default.
        topPadding = ViewUtils.dpToPx(72);
        recycler.setPadding(0, topPadding, 0, 0);
      }

    }
  }

  @Override
  public void showSetPasswordTip() {
    ViewUtils.fadeIn(overlayView2);
    ViewUtils.fadeIn(setPasswordImageView);
    ViewUtils.fadeIn(setPasswordTextView);
  }

  @Override
  public String getEditedTitle() {
    return toolbar.getTitle();
  }

  @Override
  public void setFolderTitle(String subtitle) {
    toolbar.setTitle(subtitle);
  }

  // ==========================================================
  // TextWatcher

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Each keystroke sends the whole current text to the presenter, not just the change.
    getPresenter().setNewFolderTitle(s);

  }

  @Override
  public void afterTextChanged(Editable editable) {
  }

  // ==========================================================
  // TextView.OnEditorActionListener

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // The keyboard's Done action confirms the edit the same way as the Done menu item. Other
    // actions return false and go to default handling.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      getPresenter().confirmTitleEdit();
      return true;
    }
    return false;
  }

  @OnClick(R.id.toggle_view_mode_view)
  void onChangeListPreviewClick() {
    getPresenter().switchLayoutMode();
  }

  @OnClick(R.id.create_folder_view)
  void onCreateNewFolderClick() {
    getPresenter().onFinished();
  }

  @OnClick(R.id.set_folder_password)
  void onSetPasswordClick() {
    getPresenter().setPasswordForCurrentFile();
  }

  @OnClick(R.id.edit_btn_export)
  void onExportClick() {
    getPresenter().exportSelected();
  }

  @OnClick(R.id.edit_btn_move)
  void onMoveClick() {
    getPresenter().openMoveToScreen();
  }

  @OnClick(R.id.edit_btn_merge)
  void onMergeClick() {
    getPresenter().startMergeSelected();
  }

  @OnClick(R.id.edit_btn_delete)
  void onDeleteClick() {
    getPresenter().showDeleteConfirm();
  }

  @OnClick(R.id.overlay_view2)
  void onOverlay2Click() {
    hideSetPasswordOverlay();
  }

  private void hideSetPasswordOverlay() {
    // Reverses showSetPasswordTip. Both the back press and a tap on the overlay reach it.
    ViewUtils.fadeOut(overlayView2);
    ViewUtils.fadeOut(setPasswordImageView);
    ViewUtils.fadeOut(setPasswordTextView);
  }

  void positionSetPasswordHint() {
    // Centres the image on the middle of the first quarter of the screen and then moves it 1dp
    // right. For example, with a 1080px screen at density 3: 1080/4/2=135, editButtonSize 186, so
    // 135-93+3=45.
    int x =
        (ViewUtils.getScreenWidth(getContext()) / 4 / 2) - (editButtonSize / 2) + ViewUtils.dpToPxTruncated(1);
    // Places the image 1dp above the toolbar's bottom edge.
    int y = toolbar.getMeasuredHeight() - ViewUtils.dpToPxTruncated(1);

    setPasswordImageView.setX(x);
    setPasswordImageView.setY(y);

    setPasswordTextView.setX(x + setPasswordImageView.getMeasuredWidth() + ViewUtils.dpToPxTruncated(8));
    // The label sits 8dp to the right of the image, with its vertical centre on the image's bottom
    // edge.
    setPasswordTextView.setY(y + setPasswordImageView.getMeasuredHeight() - setPasswordTextView.getMeasuredHeight() / 2);
  }

  private boolean isSetPasswordVisible() {
    // The image's visibility serves as the open/closed flag for the hint.
    return setPasswordImageView.getVisibility() == View.VISIBLE;
  }

  private void updateEditButtons(int editMode) {
    // editMode is a bit mask: 0x01 export, 0x02 move, 0x04 merge, 0x08 delete. For example, 0x0B
    // enables export, move and delete and disables merge.
    exportFromEditBtn.setEnabled((editMode & 0x01) != 0);
    moveBtn.setEnabled((editMode & 0x02) != 0);
    mergeBtn.setEnabled((editMode & 0x04) != 0);
    deleteBtn.setEnabled((editMode & 0x08) != 0);
  }

  // ==============================================================================================
  // ViewTreeObserver.OnPreDrawListener

  @Override
  public boolean onPreDraw() {

    // Unlike the one-shot listeners in onCreateView, this one stays registered, so the banner
    // follows the top panel's translation on every frame. It waits until the banner has a height.
    // It resets the padding and scrolls to the top only when the value changes. For example, panel
    // 168 plus banner 150 gives 318.
    if (bannerView.getHeight() != 0) {
      bannerView.setTranslationY(topControlPanelView.getHeight() + topControlPanelView.getTranslationY());

      topPadding = bannerView.getHeight() + topControlPanelView.getHeight();
      if (topPadding != recycler.getPaddingTop()) {
        recycler.setPadding(0, topPadding, 0, 0);
        recycler.scrollToPosition(0);
      }
    }

    return true;
  }

}
