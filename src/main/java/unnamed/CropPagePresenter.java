package unnamed;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.os.Bundle;
import android.support.v7.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.belrelix.common.R;
import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.image.crop.page.CropPoints;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Pager presenter of the crop screen. It keeps the crop points of every page the user has seen
 * (so they survive the pager dropping page fragments), changes the page format, toggles between
 * no crop, the detected borders and the user's borders, rotates a page, and on done stores the
 * points and format on the pages and makes their processed images again.
 */
public class CropPagePresenter extends BasePageEditPresenter<CropPageView> {

    private final Map<Page, CropPoints> cropPoints = new IdentityHashMap<>();
    private final Set<Page> changedPages = Collections.newSetFromMap(new IdentityHashMap<Page, Boolean>());
    private boolean working;

    public CropPagePresenter(BaseActivity activity, Page.PageList pages, int currentIndex, long groupId, long rootId) {
        super(activity, pages, currentIndex, groupId, rootId);
    }

    @Override
    protected void onCreate2(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroyed() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected PagerPagesAdapter createPagesAdapter(Page.PageList pages) {
        return new CropPagerAdapter(getView().getChildFragmentManager(), pages);
    }

    public Page getPage(int position) {
        return pageType.get(position);
    }

    /**
     * The formats in Page.PageFormat order, so a spinner position is the format's ordinal.
     */
    public SpinnerAdapter getPageFormatAdapter() {
        // Light text for the dark bar, as the spinner's theme overlay in fragment_crop.xml.
        ArrayAdapter<Page.PageFormat> adapter = new ArrayAdapter<>(
                new ContextThemeWrapper(getActivity(), R.style.ThemeOverlay_AppCompat_Dark),
                android.R.layout.simple_spinner_item, Page.PageFormat.values());
        adapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * The shown page takes the format; the choice is also remembered for new captures.
     */
    public void setPageFormat(Page.PageFormat format) {
        Page page = getCurrentPage();
        if (page.format != format) {
            page.format = format;
            changedPages.add(page);
            App.getDefaultPreferences().edit().putInt("lastPageFormat", format.ordinal()).apply();
        }
    }

    /**
     * Loads the size of the page's original image and the borders detected on it.
     */
    public void loadImageInfo(Page page, RequestListener<LoadMatInfoTask.ImageInfo> listener) {
        getServiceHelper().execute(new LoadMatInfoTask(page.original), listener);
    }

    /**
     * The page's crop points, made from its stored points and the detected ones the first time.
     */
    public CropPoints obtainCropPoints(Page page, ArrayList<MatData.DrawPoint> detectedPoints) {
        CropPoints points = cropPoints.get(page);
        if (points == null) {
            points = new CropPoints(page, detectedPoints);
            cropPoints.put(page, points);
            // Making them announced this page's state; the toolbar must show the shown page's.
            postCurrentState();
        }
        return points;
    }

    @Override
    public void setCurrentIndex(int index) {
        super.setCurrentIndex(index);
        postCurrentState();
    }

    private void postCurrentState() {
        CropPoints current = cropPoints.get(getCurrentPage());
        if (current != null) {
            current.postState();
        } else if (isViewAttached()) {
            getView().updateCropState(0, 1);
        }
    }

    @Subscribe
    public void onCropStateChanged(IntSize cropState) {
        if (isViewAttached()) {
            getView().updateCropState(cropState.state, cropState.count);
        }
    }

    public void toggleCrop() {
        CropPoints points = cropPoints.get(getCurrentPage());
        if (points != null) {
            points.toggleCrop();
        }
    }

    /**
     * Turns the shown page's original a quarter turn clockwise, together with its crop points.
     * The pages are shown again afterwards, so the page loads the turned image and borders.
     */
    public void rotate() {
        if (working) {
            return;
        }
        working = true;
        final Page page = getCurrentPage();
        CropPoints points = cropPoints.remove(page);
        if (points != null) {
            applyPoints(page, points.getCurrentPoints());
        }
        getView().setLoading(false, false);
        getServiceHelper().execute(new RotatePageTask(page), rotateCallback);
    }

    private final RequestListener<RotatePageTask.RotateResult> rotateCallback = new RequestListener<RotatePageTask.RotateResult>() {
        @Override
        public void onRequestSuccess(RotatePageTask.RotateResult result) {
            working = false;
            // The processed image shows the old orientation; it is made again from the new
            // original, here or when the preview reloads its pages.
            result.page.processed = null;
            changedPages.add(result.page);
            getParser().removeDataFromCache(Page.PageList.class, PreprocessBatchTask.TAG);
            if (isViewAttached()) {
                getView().hideProgress();
                getView().setAdapter(createPagesAdapter(pageType), currentIndex);
            }
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            working = false;
            if (isViewAttached()) {
                getView().hideProgress();
            }
        }
    };

    /**
     * Stores every page's crop points and makes the processed images of the changed pages again,
     * then leaves the screen.
     */
    public void done() {
        if (working) {
            return;
        }
        for (Map.Entry<Page, CropPoints> entry : cropPoints.entrySet()) {
            if (applyPoints(entry.getKey(), entry.getValue().getCurrentPoints())) {
                changedPages.add(entry.getKey());
            }
        }
        if (changedPages.isEmpty()) {
            exit();
            return;
        }
        Page.PageList pages = new Page.PageList();
        for (Page page : pageType) {
            if (changedPages.contains(page)) {
                page.processed = null;
                pages.add(page);
            }
        }
        working = true;
        getParser().removeDataFromCache(Page.PageList.class, PreprocessBatchTask.TAG);
        getView().setLoading(true, false);
        getServiceHelper().execute(new PreprocessBatchTask(pages), doneCallback);
    }

    private final RequestListener<Page.PageList> doneCallback = new RequestListener<Page.PageList>() {
        @Override
        public void onRequestSuccess(Page.PageList pages) {
            working = false;
            changedPages.clear();
            for (Page page : pages) {
                EventBus.getDefault().post(new PageWrapper(page));
            }
            exit();
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            working = false;
            if (isViewAttached()) {
                getView().hideProgress();
            }
        }
    };

    /**
     * Returns true when the points differ from the page's.
     */
    private static boolean applyPoints(Page page, ArrayList<MatData.DrawPoint> points) {
        if (page.drawPoints.equals(points)) {
            return false;
        }
        ArrayList<MatData.DrawPoint> copy = new ArrayList<>(points);
        page.drawPoints.clear();
        page.drawPoints.addAll(copy);
        return true;
    }

    /**
     * Leaves the crop screen, back to the screen that opened it.
     */
    private void exit() {
        if (isViewAttached()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
