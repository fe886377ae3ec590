/*
 * Click listener that passes every clicked view to handleClick on the FloatingActionsMenu given to
 * create. The menu decides what the click does, and instances come only from create.
 */
package unnamed;

import android.view.View;

import com.belrelix.common.core.widget.floatingactionbutton.FloatingActionsMenu;

public final class FabMenuClickListener implements View.OnClickListener {
    private final FloatingActionsMenu menu;

    private FabMenuClickListener(FloatingActionsMenu menu) {
        this.menu = menu;
    }

    public static View.OnClickListener create(FloatingActionsMenu menu) {
        return new FabMenuClickListener(menu);
    }

    @Override
    public void onClick(View view) {
        menu.handleClick(view);
    }
}
