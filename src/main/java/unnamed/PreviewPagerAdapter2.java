/*
 * Pager adapter that builds a preview page fragment for each position, applying the same tools and
 * read-only flags to every page.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

public class PreviewPagerAdapter2 extends PagerPagesAdapter {

    private final boolean showTools;
    private final boolean readOnly;

    public PreviewPagerAdapter2(FragmentManager fragmentManager, ArrayList<Page> pages, boolean showTools, boolean readOnly) {
        super(fragmentManager, pages);
        this.showTools = showTools;
        this.readOnly = readOnly;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment from the page at that position, so position must be
        // within pages.
        return PreviewPageFragment2.newInstance(pages.get(position), showTools, readOnly);
    }
}
