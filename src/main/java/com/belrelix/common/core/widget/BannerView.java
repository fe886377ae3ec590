/*
 * An ImageView that shows an image loaded from a URL and handles its own clicks. The two shorter
 * constructors delegate to the three-argument one, so the scale type, bounds adjustment and click
 * listener are set up exactly once.
 */
package com.belrelix.common.core.widget;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.ViewPagerHelper;

public class BannerView extends ImageView implements View.OnClickListener {

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        // With FIT_CENTER and adjustViewBounds together, a wrap_content dimension follows the
        // image's aspect ratio.
        setAdjustViewBounds(true);
        setOnClickListener(this);
    }

    public void setImageUrl(String imageUrl) {
        // Glide loads the URL off the main thread and sets the result into this view; fitCenter
        // matches the scale type set in the constructor.
        Glide.with(getContext())
                .load(imageUrl)
                .fitCenter()
                .into(this);
    }

    @Override
    public void onClick(View v) {
        ViewPagerHelper.destroy();
    }
}
