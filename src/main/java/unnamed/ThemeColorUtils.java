package unnamed;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrelix.common.R;

/**
 * Applies the theme's colours to views drawn with neutral art.
 */
public final class ThemeColorUtils {

    private ThemeColorUtils() {
    }

    /**
     * Tints every image and label icon inside the group with the theme's accent colour. Nothing changes when the
     * theme sets no accent.
     */
    public static void processThemeColors(ViewGroup group) {
        TypedArray a = group.getContext().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        boolean hasAccent = a.hasValue(0);
        int accent = a.getColor(0, 0);
        a.recycle();
        if (hasAccent) {
            tint(group, ColorStateList.valueOf(accent));
        }
    }

    private static void tint(View view, ColorStateList color) {
        if (view instanceof ImageView) {
            ImageViewCompat.setImageTintList((ImageView) view, color);
        } else if (view instanceof TextView) {
            // the icons drawn beside or above a label
            TextView textView = (TextView) view;
            Drawable[] drawables = textView.getCompoundDrawables();
            for (int i = 0; i < drawables.length; i++) {
                if (drawables[i] != null) {
                    drawables[i] = DrawableCompat.wrap(drawables[i].mutate());
                    DrawableCompat.setTintList(drawables[i], color);
                }
            }
            textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tint(group.getChildAt(i), color);
            }
        }
    }
}
