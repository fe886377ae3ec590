package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ViewUtils;

/**
 * Overlay with a spinner and an optional message. While shown it covers its parent and takes the
 * touches, so the screen below cannot be used. It starts hidden.
 */
public class ProgressView extends FrameLayout {

    private final TextView messageView;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, ViewUtils.dpToPx(8), 0, 0);
        content.addView(messageView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setBackgroundColor(0x99000000);
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * Shows the overlay. The message is shown under the spinner only when showMessage is set;
     * animate fades the overlay in instead of showing it at once.
     */
    public void show(String message, boolean showMessage, boolean animate) {
        messageView.setText(message);
        messageView.setVisibility(showMessage && !TextUtils.isEmpty(message) ? VISIBLE : GONE);
        animate().cancel();
        if (animate && getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
            animate().alpha(1f).setDuration(200);
        } else {
            setAlpha(1f);
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }
}
