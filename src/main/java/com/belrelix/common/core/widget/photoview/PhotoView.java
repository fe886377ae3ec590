package com.belrelix.common.core.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The library's zoomable image view. While a layout transition moves or resizes it,
 * setUpdateOnFrameChanged(true) makes every new frame refit the image, so the picture follows the
 * animated bounds instead of jumping at the end.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    private boolean updateOnFrameChanged;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    public void setUpdateOnFrameChanged(boolean updateOnFrameChanged) {
        this.updateOnFrameChanged = updateOnFrameChanged;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed && updateOnFrameChanged && getIPhotoViewImplementation() instanceof PhotoViewAttacher) {
            ((PhotoViewAttacher) getIPhotoViewImplementation()).update();
        }
        return changed;
    }
}
