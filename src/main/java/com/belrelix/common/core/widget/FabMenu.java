/*
 * A FloatingActionsMenu whose touch handling is switched off by setLock(true). While locked,
 * onInterceptTouchEvent claims each touch so no child button receives it, and onTouchEvent returns
 * false, so the menu does not consume the touch either.
 */
package com.belrelix.common.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.belrelix.common.core.widget.floatingactionbutton.FloatingActionsMenu;

public class FabMenu extends FloatingActionsMenu {
    private boolean locked;

    public FabMenu(Context context) {
        super(context);
    }

    public FabMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FabMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits: while locked, the superclass is never asked.
        return this.locked || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !this.locked && super.onTouchEvent(event);
    }

    public void setLock(boolean lock) {
        this.locked = lock;
    }
}
