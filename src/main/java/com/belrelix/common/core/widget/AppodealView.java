/*
 * An empty View with no drawing or layout of its own. Each constructor passes its arguments to
 * View, and clear() has a body that does nothing, so calling it changes no state.
 */
package com.belrelix.common.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AppodealView extends View {

    public AppodealView(Context context) {
        super(context);
    }

    public AppodealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppodealView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clear() {
    }
}
