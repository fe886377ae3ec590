/*
 * Drives one folder screen of a file manager. It builds either a grid adapter or a list adapter,
 * each with a matching layout manager, item decoration and drag helper. It loads the folder's
 * children and the folder's own row through background tasks, then pushes the results to
 * FmFolderView. Every request callback clears the loading state first, then either rebinds data or
 * shows the error in a toast. The reloadEnabled flag links operations to the all-files callback:
 * merge and delete set it to false for the next cursor change, and every finished load sets it
 * back to true. Folder id 0 counts as the root, which changes the title, the back handling, the
 * navigation icon and which tip is shown.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.belrelix.common.R;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.impl.activity.pincode.file.SetFilePinCodeActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.create_folder.CreateFolderFragment;
import com.belrelix.common.impl.fragment.dialog.rename_fm_entity.RenameFmEntityDialogFragment;
import com.belrelix.common.impl.fragment.export.ExportFragment;
import com.belrelix.common.impl.fragment.fm.FmGridAdapter;
import com.belrelix.common.impl.fragment.fm.FmListAdapter;
import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;
import com.belrelix.common.impl.fragment.merge.MergeFragment;
import com.belrelix.common.impl.fragment.move_to.MoveToFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class FmFolderPresenter extends FmBasePresenter<FmFolderView, ScannerBaseFmAdapter>
    implements ResultListener, FmOperationListener {  //NOSONAR

  /**
   * Receives the children of the current folder. On success the new cursor replaces the adapter's,
   * with reloadEnabled as the last argument, and the view's selection mode and menu type are then
   * recomputed from the refreshed cursor wrapper.
   */
  private final RequestListener<Cursor> allFilesCallback = new RequestListener<Cursor>() {
    @Override
    public void onRequestFailure(final SpiceException error) {
      setLoading(false);
      Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
      // Restored on failure as well, so a failed load does not leave reload disabled for later
      // loads.
      reloadEnabled = true;
    }

    @Override
    public void onRequestSuccess(final Cursor data) {
      setLoading(false);
      ((ScannerBaseFmAdapter)adapter).changeCursor(data, true, reloadEnabled);
      getView().setSelectionMode(
          ((ScannerBaseFmAdapter)adapter).getCursorWrapper().isSelectionMode(), getActionMenuType());
      ((ScannerBaseFmAdapter)getAdapter()).refresh();
      reloadEnabled = true;
    }
  };

  /**
   * Result of a create or rename done through RenameEntityTask. When folderResult.exists reports a
   * name clash, nothing is reloaded. The message then goes to a toast in title-edit mode, or
   * otherwise to the rename dialog, prefilled with the clashing id and title.
   */
  private final RequestListener<FolderResult> renameCallback = new RequestListener<FolderResult>() {
    @Override
    public void onRequestSuccess(final FolderResult folderResult) {
      setLoading(false);
      if (folderResult.exists) {
        // Formats entity_exists with the word for folder or for document, chosen by
        // folderResult.isFolder.
        String message = getActivity().getString(
            R.string.entity_exists,
                folderResult.isFolder
                    ? getActivity().getString(R.string.folder)
                    : getActivity().getString(R.string.document));
        if (inTitleEditMode) {
          Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        } else {
          RenameFmEntityDialogFragment.showRenameDialogWithMessage(
              getActivity().getSupportFragmentManager(),
              true, folderResult.id, folderResult.title, message);
        }
        return;
      }
      // Only the success path reloads the title row and leaves edit mode; the clash path returns
      // early so the user's edit stays open.
      loadCurrentFolderInfo();
      exitTitleEditMode();
    }

    @Override
    public void onRequestFailure(final SpiceException error) {
      setLoading(false);
      Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
    }
  };

  /**
   * Receives the current folder's own row and passes it to bindCursor.
   */
  private final RequestListener<Cursor> parentInfoCallback = new RequestListener<Cursor>() {
    @Override
    public void onRequestSuccess(final Cursor data) {
      setLoading(false);
      bindCursor(data);
    }

    @Override
    public void onRequestFailure(final SpiceException error) {
      setLoading(false);
      Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
    }
  };

  /**
   * Shared by sort and combine requests: once the background change finishes, the whole folder is
   * queried again.
   */
  private final RequestListener<Void> reloadCallback = new RequestListener<Void>() {
    @Override
    public void onRequestSuccess(final Void data) {
      setLoading(false);
      refreshContent();
    }

    @Override
    public void onRequestFailure(final SpiceException error) {
      setLoading(false);
      Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
    }
  };
  /**
   * Alias of reloadCallback, so combining entities ends in the same full refresh.
   */
  private final RequestListener<Void> combineCallback = reloadCallback;

  /**
   * Kept as a single instance so initPresenter can remove a pending post before posting again,
   * which leaves at most one add-new tip queued.
   */
  private final Runnable addNewTipRunnable = AddNewTipRunnable.create(this);

  /**
   * Registered on whichever adapter is current. On insertions it puts position 0 at minus the
   * current vertical scroll offset. The cast to LinearLayoutManager holds in both modes because
   * GridLayoutManager extends it.
   */
  private final RecyclerView.AdapterDataObserver dataObserver =
      new RecyclerView.AdapterDataObserver() {
    @Override
    public void onItemRangeInserted(final int positionStart, final int itemCount) {
      // Skips when the view or its RecyclerView is gone, because the scroll offset is read from
      // that view.
      if (!isViewAttached() || getView().getRecyclerView() == null) {
        return;
      }
      ((LinearLayoutManager)layoutManager)
          .scrollToPositionWithOffset(0, -getView().getRecyclerView().computeVerticalScrollOffset());
    }
  };

  /**
   * Row of the folder being shown, filled by setFolderCursor. It stays null until
   * parentInfoCallback succeeds. For the root no row query is made, so it is never filled there.
   */
  private FmFile currentFile;
  /**
   * Saved in onSaveState and restored in onCreate2, so title editing survives recreation of the
   * screen.
   */
  boolean inTitleEditMode;
  /**
   * Draft title from setNewFolderTitle, saved across recreation; setFolderCursor shows it in place
   * of the stored title while edit mode is on.
   */
  private String newFolderTitle;

  /**
   * Passed to changeCursor by allFilesCallback; merge and delete set it to false, and every load
   * result sets it back to true.
   */
  boolean reloadEnabled = true;

  /**
   * True while the grid adapter is active; each setup method writes it to the gridMode preference.
   */
  private boolean gridMode;

  /**
   * Replaced together with itemDecoration, itemTouchHelper and touchCallback whenever the adapter
   * is rebuilt for a layout mode.
   */
  RecyclerView.LayoutManager layoutManager;
  private RecyclerView.ItemDecoration itemDecoration;
  private ItemTouchHelper itemTouchHelper;
  private BaseDragCallback touchCallback;

  /**
   * Started in attachFmView and stopped in onViewDetached before the base detach runs.
   */
  private final ReviewFacade actionHelper;

  @SuppressWarnings("unchecked")
  protected void attachView(final FmView view, final Bundle savedState) {
    attachFmView((FmFolderView)view, savedState);
  }

  @Override
  protected void onViewAttached(final FmFolderView view, final Bundle savedState) {
    attachFmView((FmFolderView)view, savedState);
  }

  /**
   * Reads the persisted layout mode before building the adapter, so the first adapter already
   * matches the preference. folderId must be set first because both setup methods pass it to the
   * new adapter.
   */
  public FmFolderPresenter(final BaseActivity activity, final long folderId) {
    super(activity);
    this.folderId = folderId;
    gridMode = App.getDefaultPreferences().getBoolean("gridMode", true);
    initAdapterForMode();
    actionHelper = new ReviewFacade(activity);
  }

  /**
   * Runs from the delayed addNewTipRunnable. The seen flag is written only when the tip is
   * actually shown, so a skipped run leaves the tip eligible for next time.
   */
  void showAddNewTip() {
    if (!isViewAttached() || getView().isTipShowing()) {
      return;
    }
    App.getDefaultPreferences().edit()
        .putBoolean("tipAddNewScanSaw", true)
        .apply();
    getView().showAddNewScanTip();
  }

  /**
   * Restores the draft title and the edit flag saved by onSaveState; without saved state both keep
   * their defaults.
   */
  @Override
  protected void onCreate2(final Bundle savedState) {
    super.onCreate2(savedState);

    if (savedState != null) {
      newFolderTitle = savedState.getString("newFolderTitle");
      inTitleEditMode = savedState.getBoolean("isInTitleEditMode", false);
    }
  }

  /**
   * Marks the view as root for folder id 0 and starts actionHelper with this presenter as its
   * listener.
   */
  @Override
  protected void attachFmView(final FmFolderView view, final Bundle savedState) {
    super.attachFmView(view, savedState);
    view.setRootFolder(folderId == 0);
    actionHelper.start(getActivity(), this);
  }

  /**
   * The gridMode preference may differ from the field, and switching before super.onStarted
   * rebuilds the adapter before the base start logic runs.
   */
  @Override
  protected void onStarted() {
    if (gridMode != App.getDefaultPreferences().getBoolean("gridMode", true)) {
      switchLayoutMode();
    }
    super.onStarted();
    loadCurrentFolderInfo();
  }

  @Override
  protected void onResumed() {
    super.onResumed();
    // Each resume posts a new password-tip runnable, because scheduleSetPasswordTip removes no
    // earlier post.
    scheduleSetPasswordTip();
  }

  @Override
  protected void onSaveState(final Bundle savedState) {
    super.onSaveState(savedState);
    savedState.putString("newFolderTitle", newFolderTitle);
    savedState.putBoolean("isInTitleEditMode", inTitleEditMode);
  }

  @Override
  protected void onViewDetached() {
    actionHelper.stop();
    super.onViewDetached();
  }

  /**
   * Reloads the folder row, then queries every file whose parent_id equals this folder, ordered by
   * position, under the key allfiles; results arrive in allFilesCallback.
   */
  @Override
  protected void refreshContent() {
    loadCurrentFolderInfo();
    getServiceHelper().execute(new QueryTask(
        FileContract.FILE_URI,
        null, "parent_id=?",
        new String[]{String.valueOf(folderId)},
        "position"), "allfiles", -1L, allFilesCallback);
  }

  /**
   * After the base handling, the files are reordered for this folder and reloadCallback queries
   * the folder again.
   */
  @Override
  public void saveSortBy(final int sortBy) {
    super.saveSortBy(sortBy);
    getServiceHelper().execute(new ReorderFilesTask(sortBy, folderId), reloadCallback);
  }

  /**
   * Only the root shows the add-new tip, and only until it has been seen; the tip is posted on the
   * shared handler with a one-second delay.
   */
  @Override
  public void initPresenter() {
    if (!App.getDefaultPreferences().getBoolean("tipAddNewScanSaw", false)
        && folderId == 0) {
      handler.removeCallbacks(addNewTipRunnable);
      handler.postDelayed(addNewTipRunnable, 1000L);
    }
  }

  /**
   * The root uses the base back handling; any other folder hands the press to the activity.
   */
  @Override
  public void onBack() {
    if (folderId == 0) {
      super.onBack();
      return;
    }
    getActivity().onBackPressed();
  }

  /**
   * Opens the pin-code screen for a file or folder with request code 9. mode is 0 when the
   * password is null or empty and 1 otherwise, and the old password is passed either way.
   */
  public void openFilePinCodeScreen(final FmFile folder) {
    final Intent intent = new Intent(getActivity(), SetFilePinCodeActivity.class);
    intent.putExtra("_id", folder.fileId);
    intent.putExtra("mode",
        TextUtils.isEmpty(folder.password)
            ? 0
            : 1);
    intent.putExtra("oldPassword", folder.password);
    intent.putExtra("isFolder", folder.isFolder);
    getActivity().startActivityForResult(intent, 9);
  }

  /**
   * Turns a combine of two entities into a background task whose result goes to combineCallback.
   * Operation 2, and any value outside 0 to 3, throws UnsupportedOperationException.
   */
  @Override
  public void onItemsSelected(
      final long firstPageId, long secondPageId, final long folderId, final int operation) {
    DataTask dataTask = null;
    switch (operation) {
      case 3:
        // drops the second page, then continues as case 0
        secondPageId = 0;  //NOSONAR
      case 0:
        dataTask = new MovePageToFolderTask(firstPageId, secondPageId, folderId);
        break;
      case 1:
        // CreateFolderAndMoveTask receives only the two ids; the folderId argument plays no part
        // here.
        dataTask = new CreateFolderAndMoveTask(firstPageId, secondPageId);
        break;
      case 2:
        throw new UnsupportedOperationException("Can't combine selected entity with create folder entity");
      default:
        throw new UnsupportedOperationException("Can't combine entities");
    }
    getServiceHelper().execute(dataTask, combineCallback);
  }

  @Override
  public void onRangeSelected(final long firstEntityId, final long secondEntityId) {
    // Swaps the two entities within this folder with no result listener, so this call does not
    // query the list again.
    getServiceHelper().execute(new SwapPagesTask(folderId, firstEntityId, secondEntityId), null);
  }

  /**
   * Replaces the main container with the create-folder screen and adds it to the back stack under
   * createFolder.
   */
  @Override
  public void onFinished() {
    getActivity()
        .getSupportFragmentManager()
        .beginTransaction()
        .replace(
            R.id.main_fram,
            CreateFolderFragment.newInstance())
        .addToBackStack("createFolder")
        .commit();
  }

  /**
   * Runs as the selection changes and recomputes the menu type each time. While selecting, the
   * toolbar shows the count, for example 3 gives n_selected formatted with 3. Leaving selection
   * restores the folder title.
   */
  @Override
  public void onActionSelected(final int selectedCount) {
    getView().setSelectionMode(isSelectionMode(), getActionMenuType());
    if (isSelectionMode()) {
      getView().setToolbarTitle(
          getActivity().getString(R.string.n_selected, selectedCount));
      return;
    }
    updateTitle();
  }

  /**
   * Leaves the toolbar alone while the title is being edited. The root gets the lite or pro app
   * title, other folders get their loaded title, and nothing is set before currentFile exists.
   */
  private void updateTitle() {
    if (!isViewAttached() || isInTitleEditMode()) {
      return;
    }
    if (isRootFolder()) {
      // The lite title is used when the default-home flag is set or ReviewController is inactive;
      // the pro title needs both to allow it.
      getView().setToolbarTitle(getActivity().getString(
          AppFlags.USE_DEFAULT_HOME_TITLE || !ReviewController.isActive()
              ? R.string.app_title_lite
              : R.string.app_title_pro));
      return;
    }
    if(currentFile != null) {
      getView().setToolbarTitle(currentFile.title);
    }
  }

  /**
   * EventBus handler for a name entered in the rename dialog; the pair's id is sent as the parent
   * id of the RenameEntityTask.
   */
  @Subscribe
  public void onFmEntityNewTitleEntered(final LongStringHolder pair) {
    createFolderRequest(pair.id, pair.name);
  }

  @Subscribe
  public void onCopiedToBuffer(final CopiedToBufferEvent event) {
    setSelectionModeEnabled(false);
    getView().setSelectionMode(false, getActionMenuType());
  }

  /**
   * A value of -1 skips the toast but still refreshes. Any other value picks the pages_pasted
   * quantity string and fills in the count.
   */
  @Subscribe
  public void onEntitiesCopied(final IntegerValue event) {
    if (event.value != -1) {
      Toast.makeText(
          getActivity(),
          getActivity().getResources().getQuantityString(
              R.plurals.pages_pasted, event.value, event.value),
          Toast.LENGTH_SHORT).show();
    }
    refreshContent();
  }

  /**
   * Removes moved rows from the shown cursor without querying again. Each moved id is found by a
   * linear scan of the wrapper's _id column, and the matched positions are removed from the
   * wrapped PositionMappedCursor.
   */
  @Subscribe
  public void onFilesMovedEvent(final LongListHolder filesIds) {
    setSelectionModeEnabled(false);
    final SelectableCursorWrapper cursorWrapper = ((ScannerBaseFmAdapter)adapter).getCursorWrapper();
    // Sized for every id but filled only for ids actually found; idx counts the hits.
    final int[] positionsToRemove = new int[filesIds.ids.size()];
    int idx = 0;
    for (final Long id : filesIds.ids) {
      for (int i = 0; i < cursorWrapper.getCount(); i++) {
        cursorWrapper.moveToPosition(i);
        // The boxed id is unboxed for this comparison, so values are compared by number rather
        // than by reference.
        if (id != cursorWrapper.getLong(cursorWrapper.getColumnIndex("_id"))) {
          continue;
        }
        positionsToRemove[idx++] = i;
        break;
      }
    }
    ((PositionMappedCursor)((ScannerBaseFmAdapter)adapter).getCursorWrapper().getWrappedCursor())
        .removePositions(Arrays.copyOf(positionsToRemove, idx));
    // The message counts every requested id, whether or not it was found in the cursor.
    EventBus.getDefault().post(new TextOption(App.get().getString(R.string.n_items_moved, filesIds.ids.size())));
  }

  /**
   * Only folders with an id above 0 get the password tip, until it has been seen once; each call
   * posts a fresh Runnable after one second.
   */
  public void scheduleSetPasswordTip() {
    if (!App.getDefaultPreferences().getBoolean("tipSetPasswordSaw", false)
        && folderId > 0) {
      handler.postDelayed(SetPasswordTipRunnable.create(this), 1000L);
    }
  }

  /**
   * Marks the tip as seen before showing it; unlike showAddNewTip, it does not check view
   * attachment or a tip already showing.
   */
  void showSetPasswordTip() {
    App.getDefaultPreferences().edit()
        .putBoolean("tipSetPasswordSaw", true)
        .apply();
    getView().showSetPasswordTip();
  }

  public RecyclerView.LayoutManager getLayoutManager() {
    return layoutManager;
  }

  public RecyclerView.ItemDecoration getItemDecoration() {
    return itemDecoration;
  }

  /**
   * Hands the current drag helper to the view and refreshes the adapter, so the helper built by
   * the last setup takes over.
   */
  public void refreshTouchHelper() {
    getView().setItemTouchHelper(itemTouchHelper);
    ((ScannerBaseFmAdapter)getAdapter()).refresh();
  }

  /**
   * The old decoration and helper are detached while the fields still hold them, because
   * toggleLayoutMode overwrites both fields.
   */
  public void switchLayoutMode() {
    if (itemDecoration != null && itemTouchHelper != null) {
      getView().clearLayoutHelpers(itemDecoration, itemTouchHelper);
    }
    toggleLayoutMode();
    refreshTouchHelper();
  }

  /**
   * The adapter flag is set before the view update, so getActionMenuType already reads the new
   * state.
   */
  public void setSelectionModeEnabled(final boolean isActive) {
    ((ScannerBaseFmAdapter)adapter).setSelectionModeEnabled(isActive);
    getView().setSelectionMode(isActive, getActionMenuType());
    ((ScannerBaseFmAdapter)adapter).refresh();
  }

  /**
   * Passes the selected ids to performOperation with code 2, the same code that executeAction
   * handles by opening the export dialog.
   */
  public void exportSelected() {
    ArrayList<Long> selectedFilesIDs =
        new ArrayList<>(((ScannerBaseFmAdapter)adapter).getCursorWrapper().getSelectedIds().keySet());
    performOperation(2, selectedFilesIDs, false);
  }

  public boolean isGridMode() {
    return gridMode;
  }

  public boolean isRootFolder() {
    return folderId == 0;
  }

  @SuppressLint("StringFormatInvalid")
  public void createFolder(final String folderTitle) {
    if (TextUtils.isEmpty(folderTitle.trim())) {
      String error = getActivity().getString(
          R.string.error_empty_name,
          getActivity().getString(R.string.folder));
      Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
    } else {
      createFolderRequest(folderId, folderTitle);
    }
  }

  /**
   * Reads currentFile's title, so the folder row must be loaded first; editTitleIfNotRoot keeps
   * the root, which has no loaded row, out of here.
   */
  public void enterTitleEditMode() {
    inTitleEditMode = true;
    getView().setTitleEditMode(inTitleEditMode, currentFile.title);
  }

  public void exitTitleEditMode() {
    inTitleEditMode = false;
    getView().setTitleEditMode(inTitleEditMode, currentFile.title);
  }

  public boolean isInTitleEditMode() {
    return inTitleEditMode;
  }

  public void setPasswordForCurrentFile() {
    openFilePinCodeScreen(currentFile);
  }

  /**
   * While editing, confirm saves the edited title; otherwise it ends selection mode.
   */
  public void confirmTitleEdit() {
    if (inTitleEditMode) {
      createFolder(getView().getEditedTitle());
      return;
    }
    setSelectionModeEnabled(false);
  }

  public void enableSelectionMode() {
    setSelectionModeEnabled(true);
  }

  public boolean isSelectionMode() {
    return ((ScannerBaseFmAdapter)adapter).isSelectionModeEnabled();
  }

  /**
   * Shows no icon during selection; otherwise a settings icon at the root and a back arrow in
   * folders.
   */
  public void updateNavigationIcon() {
    FmFolderView view = getView();
    if (isSelectionMode()) {
      view.setNavigationIcon((Drawable) null);
      return;
    }
    Drawable navigationIcon = folderId == 0
        ? ContextCompat.getDrawable(getActivity(), R.drawable.ic_settings)
        : ContextCompat.getDrawable(getActivity(), R.drawable.ic_arrow_back);
    view.setNavigationIcon(navigationIcon);
  }

  /**
   * Turns reload off so the next all-files result passes false, then hands the selected ids to
   * performOperation with code 3 and true.
   */
  public void startMergeSelected() {
    reloadEnabled = false;
    performOperation(3, new ArrayList<>(((ScannerBaseFmAdapter)adapter).getCursorWrapper().getSelectedIds().keySet()), true);
  }

  /**
   * Opens the move-to screen with a copy of the selected ids and adds it to the back stack under
   * moveTo.
   */
  public void openMoveToScreen() {
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .replace(
            R.id.main_fram,
            MoveToFragment.newInstance(
                new ArrayList<>(((ScannerBaseFmAdapter)adapter).getCursorWrapper().getSelectedIds().keySet())))
        .addToBackStack("moveTo")
        .commit();
  }

  public void setNewFolderTitle(final CharSequence title) {
    newFolderTitle = String.valueOf(title);
  }

  public void editTitleIfNotRoot() {
    if (isRootFolder()) {
      return;
    }
    enterTitleEditMode();
  }

  @Override
  protected void executeAction(final int appMode, final ArrayList list) {
    super.executeAction(appMode, list);  //NOSONAR
    switch (appMode) {
      case 3:
        getActivity().getSupportFragmentManager().beginTransaction()
            .replace(
                R.id.main_fram,
                MergeFragment.newInstance(folderId, list))
            .addToBackStack("merge")
            .commit();
        break;
      case 2:
        reloadEnabled = true;
        //noinspection unchecked
        LinkedHashMap<Long, Boolean> selectedFiles =
            ((ScannerBaseFmAdapter)getAdapter()).getCursorWrapper().getSelectedIds();
        // A single selected id is exported alone; any other count passes -1 together with the full
        // id list, so 2 selected ids give -1.
        long exportFileId = selectedFiles.size() == 1
                ? selectedFiles.keySet().iterator().next()
                : -1L;  //NOSONAR
        ExportFragment.show(getActivity().getSupportFragmentManager(),
            exportFileId, folderId, true, new ArrayList<>(selectedFiles.keySet()));
        break;
    }
  }

  @Override
  protected void deleteSelectedFiles() {
    super.deleteSelectedFiles();
    reloadEnabled = false;
  }

  /**
   * Hands the cursor to CursorRowUtils.forFirstRow with a BindCursorRunnable that calls
   * setFolderCursor with this same cursor.
   */
  void bindCursor(final Cursor data) {
    CursorRowUtils.forFirstRow(data, false, BindCursorRunnable.create(this, data));
  }

  /**
   * Rebuilds currentFile from the cursor. In edit mode the draft title is shown instead, so a
   * recreated screen keeps the unsaved text.
   */
  void setFolderCursor(final Cursor data) {
    currentFile = FmFile.fromCursor(data);
    if (isInTitleEditMode()) {
      getView().setTitleEditMode(inTitleEditMode, newFolderTitle);
    } else {
      getView().setFolderTitle(currentFile.title);
    }
  }

  /**
   * Builds the adapter for the current gridMode and carries over the old adapter's cursor wrapper;
   * when adapter is null, the new adapter gets a null cursor.
   */
  private void initAdapterForMode() {
    SelectableCursorWrapper cursor = adapter == null
          ? null
          : ((ScannerBaseFmAdapter)adapter).getCursorWrapper();
    if (gridMode) {
      setupGridAdapter(cursor);
    } else {
      setupListAdapter(cursor);
    }
  }

  /**
   * Builds the opposite mode's adapter and hands it the same wrapper, which carries the selected
   * ids.
   */
  private void toggleLayoutMode() {
    SelectableCursorWrapper cursor = adapter == null
          ? null
          : ((ScannerBaseFmAdapter)adapter).getCursorWrapper();
    if (gridMode) {
      setupListAdapter(cursor);
    } else {
      setupGridAdapter(cursor);
    }
  }

  /**
   * Moves dataObserver from the old adapter to the new one. The column count is screen width
   * divided by card width, where card width is the preview height over 1.27. For example, a 254 px
   * preview gives 200 px cards, and a 1080 px screen gives 5 columns (5.4 truncated).
   */
  private void setupGridAdapter(final Cursor cursor) {
    if (adapter != null) {
      ((ScannerBaseFmAdapter)adapter).unregisterAdapterDataObserver(dataObserver);
    }
    final Resources resources = getActivity().getResources();
    final float cardWidth = App.get()
                                .getResources()
                                .getDimensionPixelSize(R.dimen.fm_grid_preview_height)
                            / 1.27f;
    final int columnCount =
        (int)(ViewUtils.getScreenWidth(getActivity()) / cardWidth);
    adapter = new FmGridAdapter(getActivity(), folderId, cursor, this);
    layoutManager =
        new GridLayoutManager(getActivity(), columnCount);
    itemDecoration =
        new HalfSpacingItemDecoration(
            resources.getDimensionPixelSize(R.dimen.fm_item_spacing), columnCount);
    touchCallback = new FileDragCallback((FmAdapterListener)adapter, true);
    itemTouchHelper = new ItemTouchHelper(touchCallback);
    gridMode = true;
    // The written mode is what onStarted compares against the field on the next start.
    App.getDefaultPreferences().edit().putBoolean("gridMode", gridMode).apply();
    ((ScannerBaseFmAdapter)adapter).registerAdapterDataObserver(dataObserver);
  }

  /**
   * List counterpart of setupGridAdapter: a single-column layout with edge spacing, and a drag
   * callback built with false instead of true.
   */
  private void setupListAdapter(final Cursor cursor) {
    if (adapter != null) {
      ((ScannerBaseFmAdapter)adapter).unregisterAdapterDataObserver(dataObserver);
    }
    adapter = new FmListAdapter(getActivity(), folderId, cursor, this);
    layoutManager = new LinearLayoutManager(getActivity());
    itemDecoration = new EdgeSpacingItemDecoration(
        getActivity().getResources().getDimensionPixelSize(
            R.dimen.fm_item_spacing));
    touchCallback = new FileDragCallback((FmAdapterListener)adapter, false);
    itemTouchHelper = new ItemTouchHelper(touchCallback);
    gridMode = false;
    App.getDefaultPreferences().edit().putBoolean("gridMode", gridMode).apply();
    ((ScannerBaseFmAdapter)adapter).registerAdapterDataObserver(dataObserver);
  }

  /**
   * Folders query their own row asynchronously into parentInfoCallback; the root has no row and
   * gets the app title directly.
   */
  void loadCurrentFolderInfo() {
    if (folderId != 0) {
      getServiceHelper().execute(new QueryTask(FileContract.FileUris.fileUri(folderId), null, null, null, null),
          parentInfoCallback);
    } else {
      getView().setFolderTitle(
          getActivity().getString(AppFlags.USE_DEFAULT_HOME_TITLE || !ReviewController.isActive()
              ? R.string.app_title_lite
              : R.string.app_title_pro));
    }
  }

  /**
   * Creates and renames both go through RenameEntityTask with true and end in renameCallback.
   */
  private void createFolderRequest(final long parentId, final String title) {
    getServiceHelper().execute(new RenameEntityTask(true, parentId, title), renameCallback);
  }

  /**
   * On failure the view goes through LayoutHelper with the service helper; on success the result
   * message is hidden and the title restored.
   */
  @Override
  public void onResult(
      final int appMode, final boolean success,
      final String reason, final String reasonDetails) {
    if (!success) {
      LayoutHelper.apply((FmFolderView)getView(), getServiceHelper());
      return;
    }
    getView().setResultMessage(false, null, null);
    updateTitle();
  }

  /**
   * Picks the action menu type from the selection. It returns 0 when not selecting or when nothing
   * is selected, and 9 when any selected entry has a true value. Otherwise it returns 11 for one
   * entry and 15 for more, so two entries whose values are all false give 15.
   */
  int getActionMenuType() {
    if (isSelectionMode()) {
      //noinspection unchecked
      final LinkedHashMap<Long, Boolean> selectedFiles =
          ((ScannerBaseFmAdapter)adapter).getCursorWrapper().getSelectedIds();
      if (selectedFiles.size() > 0) {
        boolean hasFolders = false;
        for (final Map.Entry<Long, Boolean> record : selectedFiles.entrySet()) {
          if (record.getValue()) {
            hasFolders = true;
            break;
          }
        }
        if (!hasFolders) {
          return selectedFiles.size() > 1
              ? 15
              : 11;
        }
        return 9;
      }
    }
    return 0;
  }
}
