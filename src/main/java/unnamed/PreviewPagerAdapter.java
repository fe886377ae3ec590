/*
 * Pager adapter that creates a new PreviewPageFragment for the page at each requested position.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

public class PreviewPagerAdapter extends PagerPagesAdapter {

    public PreviewPagerAdapter(FragmentManager fragmentManager, ArrayList<Page> pages) {
        super(fragmentManager, pages);
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewPageFragment.newInstance(pages.get(position));
    }
}
