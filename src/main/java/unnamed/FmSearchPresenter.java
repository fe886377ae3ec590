/*
 * Searches files below one folder and feeds the rows to a grid or list adapter. The adapter,
 * layout manager and item decoration are built in the constructor from the "gridMode" preference,
 * defaulting to grid, so they exist before the fragment requests them in setupRecycler. Each query
 * runs a QueryTask on the search URI with this presenter as listener, and the returned Cursor is
 * swapped into the adapter. The FmOperationListener callbacks are empty.
 */
package unnamed;

import com.belrelix.common.R;

import android.database.Cursor;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.fm.FmGridAdapter;
import com.belrelix.common.impl.fragment.fm.FmListAdapter;
import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;

public class FmSearchPresenter extends BaseFmSearchPresenter<Cursor, ScannerBaseFmAdapter, FmSearchListView> implements FmOperationListener {

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;

    @Override
    protected void showData(Cursor data) {
        updateCursor((Cursor) data);
    }

    public FmSearchPresenter(BaseActivity activity, long folderId) {
        super(activity, folderId);
        initAdapter();
    }

    @Override
    protected void doSearch(String query) {
        // Query "abc" in folder 7 gives the selection arguments "%abc%" and "7".
        getServiceHelper().execute(new QueryTask(FileContract.FileUris.searchUri(), null, null, new String[]{"%" + query + "%", String.valueOf(folderId)}, null), this);
    }

    protected void updateCursor(Cursor cursor) {
        ((ScannerBaseFmAdapter) adapter).swapCursor(cursor);
        // The empty state shows only for a result with no rows; a null cursor from an empty query
        // hides it.
        getView().showLoading(cursor != null && cursor.getCount() == 0);
    }

    @Override
    public void onItemsSelected(long groupSelected, long pageSelected, long groupCount, int visiblePage) {
        //stub
    }

    @Override
    public void onRangeSelected(long selected, long rangeSize) {
        //stub
    }

    @Override
    public void onFinished() {
        //stub
    }

    @Override
    public void onActionSelected(int action) {
        //stub
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return itemDecoration;
    }

    public void notifyViewCreated() {
        getView().setupRecycler(null);
    }

    private void initAdapter() {
        if (App.getDefaultPreferences().getBoolean("gridMode", true)) {
            createGridAdapter(null);
        } else {
            createListAdapter(null);
        }
    }

    private void createGridAdapter(Cursor cursor) {
        adapter = new FmGridAdapter(getActivity(), folderId, cursor, this);
        // Grid mode uses three columns, and the spacing decoration receives the same count.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        itemDecoration = new HalfSpacingItemDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.itemSpacing), 3);
    }

    private void createListAdapter(Cursor cursor) {
        adapter = new FmListAdapter(getActivity(), folderId, cursor, this);
        layoutManager = new LinearLayoutManager(getActivity());
        itemDecoration = new EdgeSpacingItemDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.itemSpacing));
    }
}
