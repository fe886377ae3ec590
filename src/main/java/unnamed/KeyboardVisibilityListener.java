/*
 * Detects the soft keyboard by comparing the visible window frame with the screen height on every
 * global layout pass of the activity's content view. Subclasses override onKeyboardShown and
 * onKeyboardHidden, which fire only when the state changes. setListening(true) attaches the layout
 * listener and setListening(false) detaches it, each on the content view's current
 * ViewTreeObserver.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * executes some callbacks when keyboard shows or hides
 */
public class KeyboardVisibilityListener {

    Activity activity;

    /**
     * This is the state seen on the last layout pass. It starts false, so a keyboard that is
     * already open when listening starts is reported as shown on the first pass.
     */
    boolean keyboardVisible;

    public KeyboardVisibilityListener(Activity activity) {
        this.activity = activity;
    }

    public void onKeyboardShown(int height) {

    }

    public void onKeyboardHidden() {

    }

    /**
     * @param listening if true start listening, else stop
     */
    public void setListening(boolean listening) {
        View view = activity.findViewById(android.R.id.content);
        ViewTreeObserver treeObserver = view.getViewTreeObserver();
        // If the observer is no longer alive, the call does nothing: the listener is neither added
        // nor removed.
        if (treeObserver.isAlive()) {
            if (listening) {
                treeObserver.addOnGlobalLayoutListener(layoutListener);
            } else {
                treeObserver.removeGlobalOnLayoutListener(layoutListener);
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            View contentView = activity.findViewById(android.R.id.content);
            contentView.getWindowVisibleDisplayFrame(rect);
            int screenHeight = ViewUtils.getScreenHeight(activity);
            int pixelsVisible = screenHeight - rect.height();
            // The keyboard counts as open when more than an eighth of the screen is hidden. With a
            // 1920-pixel screen and a 1100-pixel visible frame, 820 pixels are hidden, which is
            // more than 240.
            boolean visible = pixelsVisible > screenHeight / 8;
            if (visible && !keyboardVisible) {
                // The argument is the height of the visible frame, not the height of the keyboard.
                onKeyboardShown(rect.height());
            }
            if (!visible && keyboardVisible) {
                onKeyboardHidden();
            }
            keyboardVisible = visible;
        }
    };
}
