/*
 * Preview page fragment that builds its presenter from the listener, page and flags, and shows the
 * page's unsigned image when one exists, else the processed one.
 */
package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.image.base.page.BasePreviewPageFragment;

public class PreviewPageFragment extends BasePreviewPageFragment<PreviewPageView2, PreviewPagePresenter2> implements PreviewPageView2 {

    public static PreviewPageFragment newInstance(Page page) {
        return createFragment(PreviewPageFragment.class, page, false, false);
    }

    @Override
    public ViewModule createPresenter(PagePreviewCallback listener, Page page, boolean allowEdit, boolean allowDelete) {
        return new ViewModule(this, new PreviewPagePresenter2(getBaseActivity(), listener, page, allowEdit, allowDelete));
    }

    @Override
    public String getImagePath() {
        Page page = getPresenter().getPage();
        return page.noSignProcessed != null ? page.noSignProcessed : page.processed;
    }
}
