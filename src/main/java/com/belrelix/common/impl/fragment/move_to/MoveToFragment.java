/*
 * Dialog fragment that lets the user pick a destination folder for a set of entity ids.
 * newInstance stores the ids in the arguments, createModule reads them back to build the
 * MoveToPresenter, and onCreateView binds the views and puts the presenter's adapter into the
 * list. Toolbar items open folder creation or go back. The move button, made visible by
 * refreshView, asks the presenter to move the selected items.
 */
package com.belrelix.common.impl.fragment.move_to;

import com.belrelix.common.R;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;

import unnamed.BaseDialogFragment;
import unnamed.FolderListView;
import unnamed.MoveToPresenter;
import unnamed.ViewModule;

public class MoveToFragment extends BaseDialogFragment<FolderListView, MoveToPresenter> implements FolderListView
{

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.folder_list) RecyclerView recycler;
    @BindView(R.id.btn_move) Button moveBtn;

    private Unbinder unbinder;


    public static MoveToFragment newInstance(ArrayList<Long> objectsIds)
    {
        MoveToFragment fragment = new MoveToFragment();
        Bundle bundle = new Bundle();
        // The list is stored as a Serializable under "entities", the key createModule reads.
        bundle.putSerializable("entities", objectsIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Needed so onCreateOptionsMenu is called and the create-folder action appears.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_move_to, container, false);
        // The unbinder is kept so onDestroyView can clear the bound views.
        unbinder = ButterKnife.bind(this, view);
        setupToolbar();

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter comes from the presenter, so getPresenter() must already return one by the
        // time the view is created.
        recycler.setAdapter(getPresenter().getAdapter());

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_move_to, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            case R.id.action_create_folder:
                getPresenter().openCreateFolder();
                result = true;
                break;
            case android.R.id.home:
                // The up arrow behaves like the hosting activity's back button.
                getActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the bound fields once the view is gone; a second unbind without a new
        // onCreateView would throw.
        unbinder.unbind();
    }

    @Override
    protected ViewModule createModule()
    {
        //noinspection unchecked
        ArrayList<Long> entitiesIds = ((ArrayList<Long>) getArguments().getSerializable("entities"));
        // The presenter gets the hosting activity and the ids passed to newInstance.
        MoveToPresenter presenter = new MoveToPresenter(getBaseActivity(), entitiesIds);
        return new ViewModule(this, presenter);
    }

    @Override
    public void refreshView()
    {
        moveBtn.setVisibility(View.VISIBLE);
    }

    private void setupToolbar()
    {
        getBaseActivity().setSupportActionBar(toolbar);

        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.text_moveTo);
    }

    @OnClick(R.id.btn_move)
    void onMoveClick()
    {
        getPresenter().moveSelected();
    }
}
