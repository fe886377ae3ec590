/*
 * Edits the colour mode of the current page inside a page pager. Changing the scheme stores it as
 * the last used scheme, clears the page's processed output and reruns a PreprocessTask keyed by
 * the page's original; the result is broadcast on the EventBus as a PageWrapper. On start, the
 * same listener is reattached to any pending request with that key, so a task started earlier
 * still reports back here.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

public class ColorPagePresenter extends BasePageEditPresenter<ColorPageView> {

    public ColorPagePresenter(BaseActivity activity, Page.PageList pageType, int currentIndex, long groupId, long pageId) {
        super(activity, pageType, currentIndex, groupId, pageId);
    }


    @Override
    protected PagerPagesAdapter createPagesAdapter(Page.PageList pages) {
        return createAdapter(pages);
    }

    /**
     * Overridable hook; it builds the adapter on the view's child fragment manager, so a view must
     * be attached when pages arrive.
     */
    protected PreviewPagerAdapter2 createAdapter(Page.PageList pages) {
        return new PreviewPagerAdapter2(getView().getChildFragmentManager(), pages, false, false);
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        getServiceHelper().addListenerIfPending(Page.class, getCurrentPage().original, pageCallback);
    }

    private final RequestListener<Page> pageCallback = new RequestListener<Page>() {
        public void onStart() {
            //stub
        }

        @Override
        public void onRequestSuccess(Page data) {
            getView().hideProgress();
            EventBus.getDefault().post(new PageWrapper(data));
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            getView().hideProgress();
        }
    };

    public int getColorScheme() {
        return getCurrentPage().imageParams.getColorMode();
    }

    public void setColorScheme(int scheme) {
        App.getDefaultPreferences().edit().putInt("lastColorScheme", scheme).apply();
        Page page = getCurrentPage();
        page.imageParams.setColorMode(scheme);
        // Clearing processed marks the old output stale before the new PreprocessTask runs.
        page.processed = null;
        getView().setLoading(true, false);
        getServiceHelper().execute(new PreprocessTask(page), page.original, -1, pageCallback);
    }

    public void exit() {
        getActivity().onBackPressed();
    }
}
