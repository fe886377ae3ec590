/*
 * An EditText that always displays the single character "*" in place of its text, whatever its
 * length, and ignores direct touches. Each of the three constructors installs the same
 * transformation, so any inflation path masks the text; the text can still be changed by code
 * calls on the widget.
 */
package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PasswordEditText extends AppCompatEditText {
    public PasswordEditText(Context context) {
        super(context);
        // getTransformation always returns "*", so one asterisk is shown whether the source has
        // one character or many; the focus callback does nothing.
        setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                return "*";
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

            }
        });
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                return "*";
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

            }
        });

    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTransformationMethod(new TransformationMethod() {
            @Override
            public CharSequence getTransformation(CharSequence source, View view) {
                return "*";
            }

            @Override
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

            }
        });
    }

    /**
     * Returning false without calling the superclass means taps neither move a cursor nor select
     * text in this field.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
