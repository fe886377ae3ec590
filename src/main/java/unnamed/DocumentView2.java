/*
 * View contract for DocumentPresenterBase: showing the pages in a pager, remove mode, zooming into
 * a page and back, touch interception, and the fragment manager the pager adapter uses.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;

public interface DocumentView2 extends ExportDocumentView {
    void showPages(PagerPagesAdapter adapter, int position);

    void onPagesUpdated();

    void setRemoveMode(boolean enabled);

    void zoomIntoPage(int left, int top, int right, int bottom, Drawable source, String path);

    void animateScaleFrom(int left, int top, int right, int bottom);

    void setTouchInterceptDisallowed(boolean interceptDisallowed);

    FragmentManager getChildFragmentManager();
}
