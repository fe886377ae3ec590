/*
 * Holds three empty static hooks; calling any of them has no effect.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    public static void init() {
    }

    public static void bindPager(ViewPager pager) {
    }

    public static void destroy() {
    }
}
