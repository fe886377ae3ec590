/*
 * View contract for page pager screens: install an adapter at a position, toggle loading states,
 * hide progress, supply child fragments.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

public interface ColorPagesView extends BaseFmDetailView {

    void setAdapter(PagerPagesAdapter adapter, int position);

    void showLoading(boolean value);

    void setLoading(boolean value, boolean animate);

    FragmentManager getChildFragmentManager();

    void hideProgress();
}
