/*
 * List screen for choosing a notebook. It inflates a toolbar and a recycler view. Its presenter, a
 * NotebookPicker built with the host activity in createModule, supplies the recycler's adapter and
 * switches the loading dialog through setLoading. The toolbar's up arrow goes to the host's
 * onBackPressed, so it follows the same Dismissible check as the back key.
 */
package com.belrelix.common.core.cloud.fragment.evernote;

import com.belrelix.common.R;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import unnamed.BaseDialogFragment;
import unnamed.DividerItemDecoration;
import unnamed.NotebookPicker;
import unnamed.NotebookPickerView;
import unnamed.ProgressDialogFragment;
import unnamed.ViewModule;

public class ChooseNotebookFragment extends BaseDialogFragment<NotebookPickerView, NotebookPicker> implements NotebookPickerView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.recycler)
    RecyclerView recycler;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for this fragment to receive onOptionsItemSelected, including the up arrow
        // enabled in setupToolbar.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_choose_notebook, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupToolbar();

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(getPresenter().getAdapter());
        // Divider spacing is the margin_l dimension in pixels, truncated to an int.
        recycler.addItemDecoration(new DividerItemDecoration(getContext(), (int) getResources().getDimension(R.dimen.margin_l)));

        return view;
    }

    @Override
    public void onDestroyView() {
        // Bindings are cleared before the view is torn down; a second unbind throws, so this
        // relies on exactly one onDestroyView per onCreateView.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                getBaseActivity().onBackPressed();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    protected ViewModule createModule() {
        return new ViewModule(this, new NotebookPicker(getBaseActivity()));
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            // Shown with the localized loading text; false dismisses it through the same fragment
            // manager.
            ProgressDialogFragment.showProgress(getString(R.string.loading), getFragmentManager());
        } else {
            ProgressDialogFragment.dismissProgress(getFragmentManager());
        }
    }

    private void setupToolbar() {
        // Installing the toolbar as the activity's action bar is what makes the home item reach
        // onOptionsItemSelected.
        getBaseActivity().setSupportActionBar(toolbar);
        ActionBar toolbar = getBaseActivity().getSupportActionBar();
        assert toolbar != null;
        toolbar.setDisplayHomeAsUpEnabled(true);
    }
}
