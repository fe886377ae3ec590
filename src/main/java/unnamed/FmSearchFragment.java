/*
 * Search screen fragment for files under one folder. newInstance stores the folder id under "_id",
 * and createModule reads it back to build the FmSearchPresenter. Once the activity is created the
 * presenter calls back into setupRecycler, which takes the layout manager, decoration and adapter
 * from the presenter.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;
import com.belrelix.common.impl.fragment.fm.search.BaseFmSearchFragment;

public class FmSearchFragment extends BaseFmSearchFragment<Cursor, ScannerBaseFmAdapter, FmSearchListView, FmSearchPresenter>
    implements FmSearchListView {

    public static FmSearchFragment newInstance(long folderId) {
        FmSearchFragment fragment = new FmSearchFragment();
        Bundle args = new Bundle();
        args.putLong("_id", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        recycler.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so recycler exists when the presenter calls setupRecycler.
        getPresenter().notifyViewCreated();
    }

    @Override
    protected ViewModule createModule() {
        return new ViewModule(this, new FmSearchPresenter(getBaseActivity(), getArguments().getLong("_id")));
    }

    /**
     * The ItemTouchHelper argument is not used; the presenter passes null.
     */
    @Override
    public void setupRecycler(ItemTouchHelper callback) {
        recycler.addItemDecoration(getPresenter().getItemDecoration());
        recycler.setLayoutManager(getPresenter().getLayoutManager());
        recycler.setAdapter(getPresenter().getAdapter().getAdapter());
    }
}
