/*
 * Base pager adapter whose count follows the page list it was given, held by reference rather than
 * copied. saveState returns null and restoreState ignores its input, so no fragment state survives
 * a save and restore.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

public abstract class PagerPagesAdapter extends FragmentStatePagerAdapter {

    protected final ArrayList<Page> pages;

    public PagerPagesAdapter(FragmentManager fragmentManager, ArrayList<Page> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        //do nothing
    }
}
