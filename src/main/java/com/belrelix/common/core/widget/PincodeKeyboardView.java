/*
 * Builds four horizontal rows of three keys from the KEYS table, each an equally weighted TextView
 * 64 dp high, and sends every tap through onClick, which reads the key's tag and calls the
 * listener. Taps made before a listener is set are dropped. setCancelText works only because the
 * constructor keeps a reference to the delete key.
 */
package com.belrelix.common.core.widget;

import com.belrelix.common.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * On-screen number pad of the pin screens: rows 1-2-3, 4-5-6, 7-8-9 and OK-0-cancel. Digits go to
 * {@link OnKeyboardClickListener#addDigit}; the bottom right key deletes the last digit, and its
 * label (set with {@link #setCancelText}) says whether that cancels the screen. Each key's tag is
 * its digit, "ok" or "delete".
 */
public class PincodeKeyboardView extends LinearLayout implements View.OnClickListener {

    public interface OnKeyboardClickListener {
        void addDigit(String digit);

        void onOkClick();

        void onDeleteClick();
    }

    /**
     * Each string is both the key's tag and, for one-character entries, its label; the constructor
     * and onClick both switch on these exact strings, so renaming "ok" or "delete" means changing
     * both switches.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {"ok", "0", "delete"}
    };

    private OnKeyboardClickListener listener;
    private TextView deleteKey;

    public PincodeKeyboardView(Context context) {
        this(context, null);
    }

    public PincodeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Converts 64 dp to pixels for the screen's density, e.g. 128 px at density 2.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        // Looks up the theme's selectableItemBackground as a resource id; a theme without it
        // yields 0, and the keys then keep no background.
        TypedArray background = context.obtainStyledAttributes(
                new int[]{android.R.attr.selectableItemBackground});
        int keyBackground = background.getResourceId(0, 0);
        background.recycle();

        for (String[] row : KEYS) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            for (String key : row) {
                TextView keyView = new TextView(context);
                keyView.setTag(key);
                keyView.setGravity(Gravity.CENTER);
                // Single-character keys (the digits) get 28 sp; the longer "ok" and "delete" keys
                // get 16 sp.
                keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() == 1 ? 28 : 16);
                keyView.setTextColor(getResources().getColor(android.R.color.white));
                if (keyBackground != 0) {
                    keyView.setBackgroundResource(keyBackground);
                }
                switch (key) {
                    case "ok":
                        keyView.setText(R.string.ok);
                        break;
                    case "delete":
                        keyView.setText(R.string.cancel);
                        // Only the "delete" entry assigns this, so it is set once the constructor
                        // returns.
                        deleteKey = keyView;
                        break;
                    default:
                        keyView.setText(key);
                }
                keyView.setOnClickListener(this);
                // A width of 0 with weight 1 splits each row into three equal thirds.
                rowView.addView(keyView, new LayoutParams(0, keyHeight, 1f));
            }
            addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Label of the delete key: "cancel" while nothing is typed, "clear" once a digit is there.
     */
    public void setCancelText(String text) {
        deleteKey.setText(text);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The tag is always one of the KEYS strings set in the constructor.
        String key = (String) v.getTag();
        switch (key) {
            case "ok":
                listener.onOkClick();
                break;
            case "delete":
                listener.onDeleteClick();
                break;
            default:
                listener.addDigit(key);
        }
    }
}
