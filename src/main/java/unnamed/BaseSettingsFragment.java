/*
 * Base for settings screens that puts a toolbar above the preference list and handles its up
 * button. The view from the parent class is wrapped in a vertical white layout with the toolbar
 * first. That toolbar becomes the activity's action bar, titled by getTitleResId. After the view
 * exists, the list's item decorations are removed by reflection.
 */
package unnamed;

import com.belrelix.common.R;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.Preference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class BaseSettingsFragment<V extends BaseFmDetailView, P extends BasePresenter<V>> extends BaseFragment<V, P> implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onOptionsItemSelected receives the toolbar's home button.
        setHasOptionsMenu(true);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(Color.WHITE);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated against the layout but not attached, so its layout params come from the
        // LinearLayout; it is added explicitly below.
        Toolbar toolbar = (Toolbar) inflater.inflate(R.layout.view_settings_toolbar, linearLayout, false);
        getBaseActivity().setSupportActionBar(toolbar);
        ActionBar ab = getBaseActivity().getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getTitleResId());
        linearLayout.addView(toolbar);
        linearLayout.addView(view);
        return linearLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView listView = getListView();
        try {
            // Reads RecyclerView's private decoration list and empties it, removing any
            // decorations already attached. The field is looked up on the exact runtime class, so
            // a subclass that does not declare it throws. The exception is only logged, and the
            // screen then works with its decorations still in place.
            Field mItemDecorationsF = listView.getClass().getDeclaredField("mItemDecorations");
            mItemDecorationsF.setAccessible(true);
            @SuppressWarnings("unchecked")
            ArrayList<RecyclerView.ItemDecoration> list = (ArrayList<RecyclerView.ItemDecoration>) mItemDecorationsF.get(listView);
            list.clear();
            // Passing null removes nothing; the call lets RecyclerView run its own follow-up to a
            // removal, such as requesting a new layout.
            listView.removeItemDecoration(null);
        } catch (Exception e) {
            Log.e("BaseSettingsFragment", "onViewCreated: ", e);
        }
    }

    protected abstract @StringRes int getTitleResId();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button.
                getBaseActivity().onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

}
