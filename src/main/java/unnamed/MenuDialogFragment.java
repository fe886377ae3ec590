/*
 * Shows a menu resource as a full-width list dialog pinned to the bottom of the screen and reports
 * the chosen item id to the owning fragment. showMenu stores the resource id in the arguments and
 * the owner as target fragment. onCreateDialog inflates the menu into MenuAdapter. onClick maps
 * the clicked row back to its MenuItem and calls the target only if it implements
 * OnMenuItemSelectedListener.
 */
package unnamed;

import com.belrelix.common.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class MenuDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnClickListener {
    private static final String TAG = MenuDialogFragment.class.getSimpleName();

    /**
     * Set in onCreateDialog and kept so onClick can map a row position back to its menu item.
     */
    private MenuAdapter adapter;

    public static void showMenu(Fragment owner, int menuRes) {
        MenuDialogFragment menuDialogFragment = new MenuDialogFragment();
        Bundle args = new Bundle();
        args.putInt("MENU_RES_ID", menuRes);
        menuDialogFragment.setArguments(args);
        // The target fragment is how onClick finds the listener; the request code 0 is not read
        // here.
        menuDialogFragment.setTargetFragment(owner, 0);
        menuDialogFragment.show(owner.getFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The MenuDialog style is applied through the builder's theme argument.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MenuDialog);
        adapter = new MenuAdapter(getContext(), getArguments().getInt("MENU_RES_ID"));
        builder.setAdapter(adapter, this);
        AlertDialog dialog = builder.create();
        // The window layout is changed after create() so the dialog spans the screen width and
        // takes only the height of its rows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A target that doesn't implement the listener gets no callback; the list dialog still
        // closes on the click.
        if (getTargetFragment() instanceof OnMenuItemSelectedListener)
            ((OnMenuItemSelectedListener) getTargetFragment()).onMenuItemSelected(adapter.getMenuItem(which).getItemId());
    }

    static class MenuAdapter extends BaseAdapter {
        final Menu menu;

        public MenuAdapter(Context context, int resId) {
            // MenuBuilder gives a standalone Menu to inflate into, without any activity options
            // menu.
            menu = new MenuBuilder(context);
            new SupportMenuInflater(context).inflate(resId, menu);
        }

        @Override
        public int getCount() {
            return menu.size();
        }

        public MenuItem getMenuItem(int position) {
            return menu.getItem(position);
        }

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the menu item ids, so they stay stable across calls.
            return getMenuItem(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; item_menu must have a TextView as its root, or
            // the cast fails.
            TextView view = (TextView) (convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false) : convertView);
            MenuItem item = getMenuItem(position);
            view.setText(item.getTitle());
            // Puts the item's icon on the left; a null icon leaves that side empty.
            view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            return view;
        }
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected(int selectedMenuItemId);
    }
}
