package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.image.base.page.BasePreviewPageFragment;

public class PreviewPageFragment extends BasePreviewPageFragment<PreviewPageView, PreviewPagePresenter> implements PreviewPageView {

    public static PreviewPageFragment newInstance(Page page) {
        // Created with allowEdit and allowDelete both false.
        return createFragment(PreviewPageFragment.class, page, false, false);
    }

    @Override
    protected PresenterBinding createPresenter(PagePreviewCallback listener, Page page, boolean allowEdit, boolean allowDelete) {
        // The allowEdit and allowDelete flags are not passed on to PreviewPagePresenter.
        return new PresenterBinding(this, new PreviewPagePresenter(getBaseActivity(), listener, page));
    }

    @Override
    protected String getImagePath() {
        Page page = getPresenter().getPage();
        // Prefers the image without signatures, otherwise the processed image. Returns null when
        // both are null.
        return page.noSignProcessed != null ? page.noSignProcessed : page.processed;
    }
}
