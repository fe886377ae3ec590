package com.belrelix.common.core.widget.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The app's floating actions menu: the served library's menu does the expanding, collapsing and
 * layout; this class adds a third listener call, onMenuHidden, sent when an open menu closes and
 * when the menu leaves the screen (it is collapsed at once then, so it comes back closed).
 */
public class FloatingActionsMenu extends com.getbase.floatingactionbutton.FloatingActionsMenu {

    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionsMenu(Context context) {
        super(context);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
        super.setOnFloatingActionsMenuUpdateListener(listener);
    }

    /**
     * Click on the menu's main button: opens a closed menu and closes an open one.
     */
    public void handleClick(View view) {
        toggle();
    }

    @Override
    public void collapse() {
        boolean wasExpanded = isExpanded();
        super.collapse();
        if (wasExpanded && listener != null) {
            listener.onMenuHidden();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        boolean wasShown = getVisibility() == View.VISIBLE;
        super.setVisibility(visibility);
        if (wasShown && visibility != View.VISIBLE) {
            if (isExpanded()) {
                collapseImmediately();
            }
            if (listener != null) {
                listener.onMenuHidden();
            }
        }
    }

    public interface OnFloatingActionsMenuUpdateListener
            extends com.getbase.floatingactionbutton.FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

        void onMenuHidden();
    }
}
