/*
 * Fragment for one page in the preview pager. It pairs itself with a PreviewPagePresenter2 built
 * from the page and its tools and read-only flags.
 */
package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.image.base.page.BasePreviewPageFragment;

public class PreviewPageFragment2 extends BasePreviewPageFragment<PreviewPageView2, PreviewPagePresenter2> implements PreviewPageView2 {

    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public PreviewPageFragment2() {
    }

    public static PreviewPageFragment2 newInstance(Page page, boolean showTools, boolean readOnly) {
        return createFragment(PreviewPageFragment2.class, page, showTools, readOnly);
    }

    @Override
    public ViewModule createPresenter(PagePreviewCallback callback, Page page, boolean showTools, boolean readOnly) {
        return new ViewModule(this, new PreviewPagePresenter2(getBaseActivity(), callback, page, showTools, readOnly));
    }
}
