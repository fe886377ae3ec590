package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.image.crop.page.CropPageFragment;

import java.util.ArrayList;

/**
 * Creates one CropPageFragment per page; each finds its page by position in the crop presenter.
 */
public class CropPagerAdapter extends PagerPagesAdapter {

    public CropPagerAdapter(FragmentManager fragmentManager, ArrayList<Page> pages) {
        super(fragmentManager, pages);
    }

    @Override
    public Fragment getItem(int position) {
        return CropPageFragment.newInstance(position);
    }
}
