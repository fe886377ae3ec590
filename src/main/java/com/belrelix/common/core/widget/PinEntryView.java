/*
 * Shows a row of pinLength digit cells backed by one hidden, transparent EditText that receives
 * the typed digits. A touch on the group focuses that input and raises the soft keyboard. Each
 * text change runs a TextWatcher that marks filled cells activated, moves the highlight according
 * to mode, reports whether anything is entered, and restarts a delayed confirm runnable that
 * reports the PIN only at exactly pinLength digits. initViews fixes the child order that onLayout
 * and the listeners index into: cells at 0 to pinLength-1, then the input at pinLength.
 */
package com.belrelix.common.core.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belrelix.common.R;

public class PinEntryView extends ViewGroup {

    PinEnterListener pinEnterListener;
    OnFocusChangeListener externalFocusListener;

    EditText pinInput;

    /**
     * Milliseconds the text must stay unchanged before confirmRunnable fires; 400 unless
     * setPinConfirmDelay changes it.
     */
    int confirmDelay = 400;
    int pinLength;
    /**
     * Highlight rule: 1 highlights every cell while focused, 2 highlights only the next cell to
     * fill, or the last cell once full; other values highlight none.
     */
    int mode;

    private int cellWidth;
    private int cellHeight;
    private int cellSpacing;
    private int cellTextSize;
    private int cellElevation;
    private int cellBackground;
    private int cellTextColor;

    int cursorHeight;
    int highlightColor;

    /**
     * False by default, so the hidden input is built non-focusable until setFocusOnTouch(true) is
     * called.
     */
    private boolean focusOnTouch;

    public PinEntryView(Context context) {
        this(context, null);
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PinEntryView);
        // Defaults apply when the attribute is absent: 4 cells, mode 0, 50 dp cells, 20 dp
        // spacing, 15 sp text and a 3 dp cursor bar.
        pinLength = arr.getInt(0, 4);
        mode = arr.getInt(10, 0);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        cellWidth = arr.getDimensionPixelSize(1, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm));
        cellHeight = arr.getDimensionPixelSize(2, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm));
        cellSpacing = arr.getDimensionPixelSize(3, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, dm));
        cellTextSize = arr.getDimensionPixelSize(5, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
        cursorHeight = arr.getDimensionPixelSize(9, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, dm));

        // Elevation is only read on API 21 and later, where views support it; below that it stays
        // 0, which also drops it from the size math.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cellElevation = arr.getDimensionPixelSize(7, 0);
        }

        Resources.Theme theme = getContext().getTheme();
        TypedValue tv = new TypedValue();
        theme.resolveAttribute(android.R.attr.windowBackground, tv, true);
        cellBackground = arr.getResourceId(4, tv.resourceId);

        tv = new TypedValue();
        theme.resolveAttribute(android.R.attr.textColorPrimary, tv, true);
        // If the theme attribute points to a resource, that color is looked up; otherwise the
        // attribute holds the color value inline in data.
        cellTextColor = arr.getColor(6,
                tv.resourceId > 0 ? getResources().getColor(tv.resourceId) : tv.data);

        tv = new TypedValue();
        theme.resolveAttribute(R.attr.colorAccent, tv, true);
        highlightColor = arr.getColor(8,
                tv.resourceId > 0 ? getResources().getColor(tv.resourceId) : tv.data);

        // The TypedArray must be recycled once all values are read.
        arr.recycle();

        // Runs last because the cells read highlightColor and cursorHeight, which must already be
        // set.
        initViews();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

        // Example: 4 cells of 50 px with 20 px spacing give 200 + 60 = 260 px plus padding and
        // twice the elevation on each axis.
        int width = cellWidth * pinLength + cellSpacing * (pinLength - 1) + getPaddingLeft()
                + getPaddingRight() + cellElevation * 2;
        int height = cellHeight + getPaddingTop() + getPaddingBottom() + cellElevation * 2;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int cell = 0; cell < pinLength; cell++) {
            View child = getChildAt(cell);

            // Each cell after the first is shifted by one width and one spacing per earlier cell,
            // e.g. cell 2 starts at 2*50 + 2*20 = 140 px before padding and elevation.
            int left = cell * cellWidth;
            left = cell > 0 ? left + cell * cellSpacing : left;

            child.layout(left + getPaddingLeft() + cellElevation, getPaddingTop() + cellElevation / 2,
                    left + getPaddingLeft() + cellElevation + cellWidth, getPaddingTop()
                            + cellElevation / 2 + cellHeight);
        }

        // The hidden input field that receives the typed digits
        getChildAt(pinLength).layout(0, 0, 1, getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes the down event and hands focus to the hidden input, which is what receives
        // keyboard digits; other actions go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pinInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            imm.showSoftInput(pinInput, 0);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the typed text is saved; onRestoreInstanceState writes it back and puts the cursor
        // at its end.
        ss.text = pinInput.getText().toString();
        return ss;
    }


    final Runnable confirmRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs confirmDelay ms after the latest change, so a fast typist triggers it once, and
            // the length check keeps partial PINs from being reported.
            String text = getText().toString();
            if (pinEnterListener != null && text.length() == pinLength) {
                pinEnterListener.onPinEntered(text);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending confirmation so no callback reaches the listener after the view leaves
        // the window.
        removeCallbacks(confirmRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Setting the text runs the TextWatcher, so cell states are rebuilt and a confirmation is
        // scheduled again.
        pinInput.setText(ss.text);
        pinInput.setSelection(ss.text.length());
    }

    /**
     * Focus listeners set on this group are kept aside and called from the hidden input's focus
     * listener, with this group passed as the view.
     */
    @Override
    public OnFocusChangeListener getOnFocusChangeListener() {
        return externalFocusListener;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        externalFocusListener = l;
    }

    public Editable getText() {
        return pinInput.getText();
    }

    public void setText(CharSequence text) {
        // Text longer than pinLength is cut to its first pinLength characters.
        CharSequence newText = text.length() > pinLength ? text.subSequence(0, pinLength) : text;
        pinInput.setText(newText);
    }

    public void appendText(CharSequence text) {
        // The check is on the appended text only; the input's LengthFilter still trims the
        // combined text to pinLength characters.
        if (text.length() < pinLength) {
            pinInput.setText(pinInput.getText().toString() + text);
        }
    }

    public void deleteLast() {
        Editable text = pinInput.getText();
        // Does nothing on empty text; otherwise drops the last character and rebuilds the cells
        // via the TextWatcher.
        if (text.length() > 0) {
            pinInput.setText(text.subSequence(0, text.length() - 1));
        }
    }

    public void clearText() {
        pinInput.setText("");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initViews() {
        // Cells are added first so their child indexes match digit positions.
        for (int cell = 0; cell < pinLength; cell++) {
            DigitCell view = new DigitCell(getContext());
            view.setWidth(cellWidth);
            view.setHeight(cellHeight);
            view.setBackgroundResource(cellBackground);

            view.setTextColor(cellTextColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, cellTextSize);

            if (Build.VERSION.SDK_INT >= 21) {
                view.setElevation(cellElevation);
            }
            addView(view);
        }

        pinInput = new EditText(getContext());
        // The input is kept invisible (transparent text and background, no cursor) and laid out at
        // one pixel wide; only its content and focus drive the visible cells.
        pinInput.setFocusable(focusOnTouch);
        pinInput.setFocusableInTouchMode(focusOnTouch);
        pinInput.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        pinInput.setTextColor(getResources().getColor(android.R.color.transparent));
        pinInput.setCursorVisible(false);
        // Caps the stored text at pinLength characters for typed and set text alike.
        InputFilter.LengthFilter filter = new InputFilter.LengthFilter(pinLength);
        pinInput.setFilters(new InputFilter[]{filter});
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pinInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        pinInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final int len = pinInput.getText().length();
                for (int cell = 0; cell < pinLength; cell++) {
                    // Example with pinLength 4 in mode 2: two digits typed highlights cell 2, and
                    // four digits highlights cell 3 since no cell follows.
                    getChildAt(cell).setSelected(hasFocus && (mode == 1 || (mode == 2
                            && (cell == len || (cell == pinLength - 1 && len == pinLength)))));
                }
                // Keeps the caret at the end so further digits append and deletions remove the
                // last one.
                pinInput.setSelection(len);
                if (externalFocusListener != null) {
                    externalFocusListener.onFocusChange(PinEntryView.this, hasFocus);
                }
            }
        });

        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                final int len = s.length();

                for (int cell = 0; cell < pinLength; cell++) {
                    // A cell is activated once a digit exists at its position, which DigitCell
                    // draws as a filled circle.
                    getChildAt(cell).setActivated(s.length() > cell);
                    // Highlights only change while the input is focused, using the same rule as
                    // the focus listener.
                    if (pinInput.hasFocus()) {
                        getChildAt(cell).setSelected((mode == 1 || (mode == 2 && (cell == len ||
                                (cell == pinLength - 1 && len == pinLength)))));
                    }
                }

                if (pinEnterListener != null) {
                    // Reports whether at least one digit is present, on every change, including
                    // programmatic ones.
                    pinEnterListener.onPinFilledChanged(len > 0);
                }

                // Removing before posting restarts the delay on every change, so only the final
                // state after a pause is confirmed.
                removeCallbacks(confirmRunnable);
                postDelayed(confirmRunnable, confirmDelay);
            }
        });
        addView(pinInput);
    }

    public void setOnPinEnterListener(PinEnterListener listener) {
        pinEnterListener = listener;
    }

    public void setPinConfirmDelay(int delay) {
        this.confirmDelay = delay;
    }

    /**
     * A cell draws a bottom bar of cursorHeight when selected and a filled circle of half its
     * width, centred, when activated, both in highlightColor read at construction.
     */
    class DigitCell extends TextView {

        private Paint paint;

        public DigitCell(Context context) {
            this(context, null);
        }

        public DigitCell(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DigitCell(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(highlightColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (isSelected()) {
                canvas.drawRect(0, getHeight()-cursorHeight, getWidth(), getHeight(), paint);
            }

            if (isActivated()) {
                canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, paint);
            }
        }
    }

    public interface PinEnterListener {
        void onPinEntered(String pin);
        void onPinFilledChanged(boolean isPinFilled);
    }

    /**
     * Updates the stored flag and the existing hidden input together, since initViews already
     * applied the old value.
     */
    public void setFocusOnTouch(boolean focusOnTouch) {
        this.focusOnTouch = focusOnTouch;
        pinInput.setFocusable(focusOnTouch);
        pinInput.setFocusableInTouchMode(focusOnTouch);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) pinInput.getContext().getSystemService
                (Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(pinInput, 0);
    }

    /**
     * Carries the hidden input's text across state saves; writeToParcel and the Parcel constructor
     * must read and write in the same order, superclass state first.
     */
    static class SavedState extends BaseSavedState {
        String text;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
