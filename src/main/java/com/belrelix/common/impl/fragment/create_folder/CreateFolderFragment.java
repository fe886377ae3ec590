/*
 * Shows a screen for naming and creating a new folder. onCreateView inflates the layout, binds its
 * views and installs the toolbar as the activity's action bar. It also pre-fills the title field
 * with a date-based name and puts the cursor after it. The menu's ok item hands the current title
 * text to the presenter, and onBackClick asks the presenter to close the fragment. onStart posts a
 * delayed runnable on the root view. onDestroyView hides the keyboard before the bindings are
 * released, because unbind clears the bound fields.
 */
package com.belrelix.common.impl.fragment.create_folder;

import com.belrelix.common.R;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import unnamed.AppHelper;
import unnamed.BaseDialogFragment;
import unnamed.CreateFolderPresenter;
import unnamed.CreateFolderView;
import unnamed.FolderClickListener;
import unnamed.FolderNameFilter;
import unnamed.NameValidator;
import unnamed.RefreshFolderRunnable;
import unnamed.ViewModule;
import unnamed.ViewUtils;

public class CreateFolderFragment
        extends BaseDialogFragment<CreateFolderView, CreateFolderPresenter>
        implements CreateFolderView {

    @BindView(R.id.preview)
    ImageView preview;

    @BindView(R.id.title)
    EditText titleView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Filter for every later edit of the title field; it is set once per instance in the
     * initializer, before any view exists.
     */
    private InputFilter titleFilter;

    private Unbinder unbinder;

    {
        this.titleFilter = FolderNameFilter.getInstance();
    }

    // Input filter body: keeps the typed text when it is allowed, otherwise drops it.
    public static CharSequence filterTitle(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return NameValidator.isAllowed(source) ? null : "";
    }

    public static CreateFolderFragment newInstance() {
        return new CreateFolderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_folder, container, false);
        unbinder = ButterKnife.bind(this, view);
        setupToolbar();

        titleView.setText(AppHelper.getTitleForDate(true));
        // Moves the cursor to the end of the pre-filled name, so typing appends to it.
        titleView.setSelection(titleView.length());
        // Replaces any filters from the layout with this single one; the pre-filled text was set
        // before this call, so it never passes through the filter.
        titleView.setFilters(new InputFilter[]{titleFilter});

        // The division happens in float and is truncated to int before the margin is subtracted;
        // for a preview size of 127 px and a margin of 10 px the width is 100 - 10 = 90 px. The
        // layout params are changed in place before the view is first laid out.
        preview.getLayoutParams().width = (int) (getResources().getDimensionPixelSize(R.dimen.preview_size_create) / 1.27f) - getResources().getDimensionPixelSize(R.dimen.margin_create);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_create_folder, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the ok item is handled here; any other id falls through to the superclass result.
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.ok:
                getPresenter().createFolder(titleView.getText().toString());
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView() is non-null here because onCreateView always returns the inflated view; the
        // runnable runs about 300 ms after every start, including returns from the background.
        getView().postDelayed(RefreshFolderRunnable.create(this), 300);
    }

    public void showKeyboard() {
        ViewUtils.showKeyboard(titleView);
    }

    @Override
    public void onDestroyView() {
        // Must come before unbind, which sets titleView to null.
        ViewUtils.hideKeyboard(titleView);
        super.onDestroyView();
        // A second unbind on the same binding throws IllegalStateException, so this must run
        // exactly once per created view.
        unbinder.unbind();
    }

    @Override
    protected ViewModule createModule() {
        return new ViewModule(this, new CreateFolderPresenter(getBaseActivity()));
    }

    @OnClick(R.id.btnRemove)
    void onRemoveClick() {
        // Clearing with null leaves an empty field without going through the title filter.
        titleView.setText(null);
    }

    private void setupToolbar() {
        getBaseActivity().setSupportActionBar(toolbar);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        // Only checked when assertions are enabled; otherwise a null action bar fails on the next
        // line.
        assert actionBar != null;
        actionBar.setTitle(R.string.create_folder_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The navigation arrow is handled by this listener rather than by onOptionsItemSelected.
        toolbar.setNavigationOnClickListener(FolderClickListener.create(this));
    }

    @SuppressWarnings("unused,WeakerAccess")
    public void onBackClick(View view) {
        getPresenter().closeFragment();
    }
}
