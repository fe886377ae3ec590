/*
 * Turns the activity's action bar into an editable toolbar, locks the activity to portrait and
 * builds the presenter from the arguments written by newInstance. The toolbar title doubles as a
 * rename field: both the keyboard's done action and the done menu item submit it to the presenter.
 * The options menu offers clear and done while the presenter reports new-folder mode, and a single
 * view-switch item otherwise. The camera and gallery choices of the add menu request permissions
 * through DocumentPermissions, which also receives the permission results. Pages are shown after a
 * 150 ms post, and signing opens CreateSignFragment in the activity's overlay container.
 */
package com.belrelix.common.impl.fragment.document.base;

import com.belrelix.common.R;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.AppodealView;
import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.core.widget.ProgressView;
import com.belrelix.common.impl.fragment.document.signing.create.CreateSignFragment;

import unnamed.ActionCallback;
import unnamed.BaseDialogFragment;
import unnamed.BaseDocumentPresenter;
import unnamed.DocumentClickListener;
import unnamed.DocumentPageRunnable;
import unnamed.DocumentPermissions;
import unnamed.DocumentView;
import unnamed.MenuDialogFragment;
import unnamed.ViewModule;

/**
 * Base for document screens. Subclasses provide the layout, menu icon, menu-open state and
 * presenter. The arguments bundle holds documentId, documentName, rename and pageNumber, and
 * setPageNumber and prepareRename write back into it so a recreated fragment starts from the latest
 * values.
 */
public abstract class BaseDocumentFragment<V extends DocumentView, P extends BaseDocumentPresenter<V>>
    extends BaseDialogFragment<V, P>
    implements TextView.OnEditorActionListener, MenuDialogFragment.OnMenuItemSelectedListener, DocumentView {

  public static final String TAG = BaseDocumentFragment.class.getSimpleName();

  @BindView(R.id.document_toolbar) public EditableToolbar toolbar;
  @BindView(R.id.progressView) ProgressView progressView;
  @BindView(R.id.document_bottom_bar) View documentPreviewBottomBarView;
  @BindView(R.id.document_add) View addBtn;

  @BindView(R.id.appodeal_banner) AppodealView appodealView;

  private Unbinder unbinder;

  @SuppressWarnings("unchecked")
  public static <F extends BaseDocumentFragment> F newInstance(Class<F> fragmentClass, long documentId,
      String documentName, boolean rename, int pageNumber) {
    BaseDocumentFragment fragment = null;
    try {
      fragment = fragmentClass.newInstance();
      Bundle args = new Bundle();
      args.putLong("documentId", documentId);
      args.putString("documentName", documentName);
      args.putBoolean("rename", rename);
      args.putInt("pageNumber", pageNumber);
      fragment.setArguments(args);
    } catch (java.lang.InstantiationException | IllegalAccessException e) {
      e.printStackTrace();
    }
    return (F) fragment;
  }

  protected abstract int getLayoutRes();

  @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // Without this call, onPrepareOptionsMenu and onOptionsItemSelected are never called for this
    // fragment.
    setHasOptionsMenu(true);
    View view = inflater.inflate(getLayoutRes(), container, false);
    unbinder = ButterKnife.bind(this, view);
    // The title comes from the presenter. Editor actions on the toolbar's text field arrive in
    // onEditorAction.
    toolbar.setTitle(getPresenter().getTitle());
    toolbar.getEditText().setOnEditorActionListener(this);

    // Once the toolbar is the support action bar, the up arrow reports android.R.id.home to
    // onOptionsItemSelected.
    getBaseActivity().setSupportActionBar(toolbar);
    ActionBar actionBar = getBaseActivity().getSupportActionBar();
    assert actionBar != null;
    actionBar.setDisplayHomeAsUpEnabled(true);
    toolbar.getTextView().setOnClickListener(DocumentClickListener.create(this));
    toolbar.setUnderlined(true);
    return view;
  }

  public void onBackClick(View v) {
    getPresenter().enableNewFolderMode();
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    // The menu is rebuilt from scratch on every prepare, so invalidateOptionsMenu, as called in
    // setTitle, is enough to switch layouts. String resource ids double as item ids, and
    // onOptionsItemSelected switches on them.
    menu.clear();
    if (getPresenter().isNewFolder()) {
      MenuItem item = menu.add(
          Menu.NONE,
          R.string.clear,
          0,
          R.string.clear);
      item.setIcon(R.drawable.ic_clear_title);
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

      item = menu.add(Menu.NONE, R.string.done, 1, R.string.done);
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    } else {
      MenuItem item = menu.add(
          Menu.NONE,
          R.string.switch_view,
          1,
          R.string.switch_view);
      item.setIcon(getMenuIconRes());
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
  }

  @SuppressWarnings("ConstantConditions")
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().onBackPressed();
        return true;
      case R.string.clear:
        // The first clear empties the title. A second clear, on an already empty title, asks the
        // presenter to leave new-folder mode.
        if (TextUtils.isEmpty(toolbar.getTitle())) {
          getPresenter().disableNewFolderMode();
        } else {
          toolbar.setTitle(null);
        }
        return true;
      case R.string.done:
        getPresenter().submitTitle(toolbar.getTitle());
        return true;
      // After posting a refresh, this case continues into default, so the superclass also receives
      // the item and its result is returned.
      case R.string.switch_view:
        getPresenter().postRefresh();
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  protected abstract boolean isMenuOpen();

  protected abstract void hideMenu();

  @NonNull @Override protected final ViewModule createModule() {
    // The arguments must have been set by newInstance. Missing keys read as 0, null or false
    // through the Bundle defaults.
    Bundle args = getArguments();
    long id = args.getLong("documentId");
    String path = args.getString("documentName");
    boolean editMode = args.getBoolean("rename");
    int pageNumber = args.getInt("pageNumber");

    return newPresenter(getBaseActivity(), id, path, editMode, pageNumber);
  }

  protected abstract ViewModule newPresenter(
      BaseActivity baseActivity,
      long id,
      String path,
      boolean editMode,
      int pageNumber);

  @Override public void setLoading(boolean loading, boolean cancelable) {
    progressView.show(getString(R.string.loading_document), loading, cancelable);
  }

  @Override public void hideLoading() {
    progressView.hide();
  }

  @Override public void setTitle(boolean editMode, String title) {
    toolbar.setTitle(title);
    toolbar.setEditMode(editMode);
    // Invalidating the options menu makes onPrepareOptionsMenu rebuild the menu for the new edit
    // state.
    getBaseActivity().invalidateOptionsMenu();
  }

  @Override public void setPageNumber(int pageNumber) {
    // Writing the page back into the arguments means a presenter rebuilt from them starts on this
    // page.
    getArguments().putInt("pageNumber", pageNumber);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    getPresenter().handleActivityResult(requestCode, resultCode, data);
  }

  @SuppressWarnings("ConstantConditions")
  @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    // Only IME_ACTION_DONE submits the title. Other actions return false so the text field keeps
    // its default handling.
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      getPresenter().submitTitle(toolbar.getTitle());
      return true;
    }
    return false;
  }

  @OnClick void onEditClick() {
    getPresenter().enterEditMode();
  }

  @OnClick void onAddClick() {
    getPresenter().showDialog(this);
  }

  @Override public void onMenuItemSelected(int itemId) {
    switch (itemId) {
      case R.id.action_add_from_camera:
        // Each choice only starts a permission request. The outcome arrives in
        // onRequestPermissionsResult and is passed on to DocumentPermissions.
        DocumentPermissions.requestCameraPermission(this);
        break;
      case R.id.action_add_from_gallery:
        DocumentPermissions.requestStoragePermission(this);
      default:
        break;
    }
  }

  @SuppressWarnings("WeakerAccess") protected abstract int getMenuIconRes();

  public void openPageSelector() {
    getPresenter().pickImage(this);
  }

  public void dismissDialog(ActionCallback actionCallback) {
    // Runs the callback at once, without showing any dialog first.
    actionCallback.run();
  }

  public void showFirstToast() {
    Toast.makeText(getContext(), R.string.permission_storage_denied, Toast.LENGTH_SHORT).show();
  }

  public void onRetryClick() {
    getPresenter().showCamera();
  }

  public void dismissAlertDialog(ActionCallback actionCallback) {
    actionCallback.run();
  }

  public void showSecondToast() {
    Toast.makeText(getContext(), R.string.permission_camera_denied, Toast.LENGTH_SHORT).show();
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The superclass is notified first, and then DocumentPermissions uses the request code and
    // results to choose what happens next.
    DocumentPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  @Override public void showPage(Page page) {
    View view = getView();
    if (view != null) {
      // getView returns null once the view is destroyed, and in that case the page is dropped.
      // Otherwise DocumentPageRunnable runs 150 ms later.
      view.postDelayed(DocumentPageRunnable.create(this, page), 150);
    }
  }

  public void showCreateSign(@NonNull Page page) {
    // A fragment that is not added may have no activity, so no transaction is attempted.
    if (!isAdded()) {
      return;
    }

    // replace swaps out whatever is in overlay_container, and addToBackStack makes the back button
    // remove CreateSignFragment and restore the previous content.
    getActivity().getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.overlay_container, CreateSignFragment.newInstance(page))
        .addToBackStack("createSign")
        .commit();
  }

  @Override public void prepareRename() {
    // Clearing the rename flag keeps a recreated fragment from reopening in rename mode.
    getArguments().putBoolean("rename", false);
  }

  @Override public String getCurrentTitle() {
    return toolbar.getTitle();
  }

  @Override public void refreshMenu() {
    appodealView.clear();
  }
}
