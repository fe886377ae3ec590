/*
 * Routes a touch gesture to whichever of several TouchDelegates claims its down event. On
 * ACTION_DOWN the delegates are asked in list order, and the first that returns true becomes
 * activeDelegate. Later move, up and cancel events go only to that delegate, and up or cancel end
 * the gesture. While disabled, every event returns false and no delegate sees it.
 */
package unnamed;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;

public class ExpandedTouchDelegate extends TouchDelegate {
    private static final Rect EMPTY_RECT = new Rect();

    private final ArrayList<TouchDelegate> delegates;
    private TouchDelegate activeDelegate;

    /**
     * Starts false, so nothing is forwarded until setEnabled(true) is called.
     */
    private boolean enabled;

    public ExpandedTouchDelegate(View view) {
        // The base class gets only an empty rect, so all routing happens in the onTouchEvent
        // override.
        super(EMPTY_RECT, view);

        this.delegates = new ArrayList<TouchDelegate>();
    }

    public void clearDelegates() {
        this.delegates.clear();
        this.activeDelegate = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchDelegate delegate = null;
        boolean res = false;

        if (enabled) {
            // getAction() keeps the pointer index bits, so pointer down and up and any other
            // action reach no delegate and return false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    for (int i = 0; i < delegates.size(); i++) {
                        TouchDelegate delegate1 = delegates.get(i);
                        if (delegate1.onTouchEvent(event)) {
                            activeDelegate = delegate1;
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    delegate = activeDelegate;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    delegate = activeDelegate;
                    activeDelegate = null;
                    break;
            }

            if (delegate != null) {
                res = delegate.onTouchEvent(event);
            }
        }

        return res;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
