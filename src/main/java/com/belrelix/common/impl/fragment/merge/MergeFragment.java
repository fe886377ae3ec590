/*
 * Runs a dialog screen that merges a set of files into a new folder under a parent folder. The
 * parent id and file list travel in the arguments, createModule hands them to the presenter, and
 * the presenter fills in a proposed title and preview through showFolderSummary. Every title edit
 * invalidates the options menu, so the merge action is offered only while the title is non-empty.
 * Choosing it passes the current text to createFolder. Loading and errors share one progress
 * dialog.
 */
package com.belrelix.common.impl.fragment.merge;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.FmFile;

import java.util.ArrayList;

import unnamed.BaseDialogFragment;
import unnamed.CreateFolderPresenter2;
import unnamed.CreateFolderView2;
import unnamed.MergeFragmentReloader;
import unnamed.MergeFragmentUpdater;
import unnamed.ProgressDialogFragment;
import unnamed.ViewModule;
import unnamed.ViewUtils;

public class MergeFragment extends BaseDialogFragment<CreateFolderView2, CreateFolderPresenter2>
        implements TextWatcher, CreateFolderView2 {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.title) EditText titleView;
    @BindView(R.id.preview_block) View previewBlock;
    @BindView(R.id.preview) ImageView preview;

    private Unbinder unbinder;

    public static MergeFragment newInstance(long parentFolderId, ArrayList<FmFile> files) {
        MergeFragment fragment = new MergeFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("parentId", parentFolderId);
        bundle.putParcelableArrayList("files", files);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, the fragment's onPrepareOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_merge, container, false);
        unbinder = ButterKnife.bind(MergeFragment.this, view);
        setupToolbar();
        // The toolbar is set up before the watcher is added, and the updater is posted to run
        // after onCreateView has returned.
        titleView.addTextChangedListener(MergeFragment.this);
        view.post(MergeFragmentUpdater.create(MergeFragment.this));
        return view;
    }

    public void showKeyboard() {
        ViewUtils.showKeyboard(titleView);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        // An empty title means no merge item, so the menu never offers merging with a blank name.
        if (titleView.getText().length() > 0) {
            // the string resource doubles as the item id
            menu.add(Menu.NONE, R.string.merge, Menu.NONE, R.string.merge).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The home entry is the up arrow enabled in setupToolbar.
            case android.R.id.home: {
                getPresenter().goBack();
                return true;
            }
            case R.string.merge: {
                getPresenter().createFolder(titleView.getText().toString());
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while titleView is still bound, since unbind sets it to null.
        ViewUtils.hideKeyboard(titleView);
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    protected ViewModule createModule() {
        long folderId = getArguments().getLong("parentId");
        ArrayList<FmFile> fmFiles = getArguments().getParcelableArrayList("files");
        return new ViewModule(MergeFragment.this, new CreateFolderPresenter2(getBaseActivity(), folderId, fmFiles));
    }

    @Override
    public String getFolderTitle() {
        return titleView.getText().toString();
    }

    @Override
    public void showFolderSummary(String folderTitle, String previewPath, int pagesCount) {
        // Setting the text also triggers onTextChanged, which refreshes the menu. The caret then
        // goes to the end; for example, after "Scan" it sits at 4.
        titleView.setText(folderTitle);
        int end = titleView.length();
        Selection.setSelection(titleView.getText(), end);
        Glide.with(getContext()).load(previewPath).diskCacheStrategy(DiskCacheStrategy.NONE).into(preview);
        // One page gets the multi background, two get multi_2, and any other count, including 0,
        // gets the many background.
        switch (pagesCount) {
            case 1:
                previewBlock.setBackgroundResource(R.drawable.preview_block_multi);
                break;
            case 2:
                previewBlock.setBackgroundResource(R.drawable.preview_block_multi_2);
                break;
            default:
                previewBlock.setBackgroundResource(R.drawable.preview_block_multi_many);
                break;
        }
    }

    @Override
    public void showLoading() {
        // Posted on the view so the reload runs on the UI thread after the current call.
        getView().post(MergeFragmentReloader.create(MergeFragment.this));
    }

    public void showError() {
        // The error text is shown in the same progress dialog that hideLoading dismisses.
        ProgressDialogFragment.showProgress(getString(R.string.error_common_message), getFragmentManager());
    }


    @Override
    public void hideLoading() {
        ProgressDialogFragment.dismissProgress(getFragmentManager());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        getBaseActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @OnClick(R.id.remove)
    void onRemoveClick() {
        // Clearing the text goes through onTextChanged, which removes the merge item.
        titleView.setText(null);
    }

    private void setupToolbar() {
        // The toolbar becomes the activity's action bar, so the home and menu items arrive through
        // onOptionsItemSelected.
        getBaseActivity().setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.unite_documents_menu);
    }

}
