package com.belrelix.common.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.github.gcacace.signaturepad.views.SignaturePad;

import unnamed.Bounds;

/**
 * Pad for a signature drawn with the finger. The drawing itself is the served signature pad's;
 * this adds a listener that hears whenever the pad becomes usable or empty again, a quarter turn
 * of what was drawn, and the bounds of the drawn strokes.
 */
public class SignatureDrawView extends SignaturePad implements SignaturePad.OnSignedListener {

    /**
     * Called whenever isSignatureValid may have changed: after a stroke, a clear or a rotate.
     */
    public interface OnSignatureValidChangeListener {
        void refreshNextState();
    }

    private OnSignatureValidChangeListener onSignatureValidChangeListener;

    public SignatureDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSignedListener(this);
    }

    public void setOnSignatureValidChangeListener(OnSignatureValidChangeListener listener) {
        this.onSignatureValidChangeListener = listener;
    }

    /**
     * A signature is valid as soon as anything was drawn.
     */
    public boolean isSignatureValid() {
        return !isEmpty();
    }

    /**
     * Turns what was drawn a quarter turn clockwise. The turned strokes are fitted into the pad
     * again, centred. Nothing happens on an empty pad.
     */
    public void rotate() {
        if (isEmpty()) {
            return;
        }
        Bitmap signature = getTransparentSignatureBitmap(true);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        Bitmap rotated = Bitmap.createBitmap(signature, 0, 0, signature.getWidth(), signature.getHeight(), matrix, true);
        clear();
        setSignatureBitmap(rotated);
    }

    /**
     * The smallest rectangle, in pad pixels, that holds every drawn pixel. An empty pad gives a
     * rectangle of the whole pad.
     */
    public Bounds getSignatureBounds() {
        Bitmap bitmap = getTransparentSignatureBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] row = new int[width];
        int left = width;
        int top = height;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if ((row[x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = y;
                }
            }
        }
        if (right < 0) {
            return new Bounds(0, 0, width, height);
        }
        return new Bounds(left, top, right - left + 1, bottom - top + 1);
    }

    @Override
    public void onStartSigning() {
    }

    @Override
    public void onSigned() {
        notifyValidChange();
    }

    @Override
    public void onClear() {
        notifyValidChange();
    }

    private void notifyValidChange() {
        if (onSignatureValidChangeListener != null) {
            onSignatureValidChangeListener.refreshNextState();
        }
    }
}
