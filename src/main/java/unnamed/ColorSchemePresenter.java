/*
 * Edits one page's colour preset, contrast and brightness and previews the result. On start a
 * WarpPageTask renders the first preview back to this presenter; after that each setting change
 * writes into page.imageParams and reruns a ContourDetectTask whose result goes to colorListener,
 * with failures ignored. saveAndExit clears the processed output, announces the page on the
 * EventBus, drops the cached page list and starts a PreprocessTask without a listener before
 * leaving the screen.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import org.greenrobot.eventbus.EventBus;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

public class ColorSchemePresenter extends BasePresenter<ColorSchemeView> implements RequestListener<BasePageMatTask.MatPair> {

    private final Page page;

    public ColorSchemePresenter(BaseActivity activity, Page page) {
        super(activity);
        this.page = page;
    }

    @Override
    protected void onStarted() {
        getView().showLoading((page.imageParams.getColorMode() == 2
                || page.imageParams.getColorMode() == 3));
        getServiceHelper().execute(new WarpPageTask(page), WarpPageTask.TAG, 0, this);
    }

    @Override
    public void onRequestSuccess(BasePageMatTask.MatPair data) {
        getView().hideProgress();
        getView().showPreview(data.second);
    }

    @Override
    public void onRequestFailure(SpiceException error) {
        getView().hideProgress();
    }

    public Page getPage() {
        return page;
    }

    /**
     * Stores the preset as the last one used, then pushes the page's current contrast and
     * brightness (what getPresetIndex and getScheme return) to the view before re-rendering.
     */
    public void setPreset(int index) {
        App.getDefaultPreferences().edit().putInt("lastColorPreset", index).apply();
        page.imageParams.setPreset(index);
        getView().setContrastAndBrightness(getPresetIndex(), getScheme());
        loadColorPresets();
    }

    private void loadColorPresets() {
        getServiceHelper().execute(new ContourDetectTask(page), colorListener);
    }

    public void setContrast(int value) {
        page.imageParams.setContrastPercent(value);
        loadColorPresets();
    }

    public void setBrightness(int value) {
        page.imageParams.setBrightnessPercent(value);
        loadColorPresets();
    }

    public int getPresetIndex() {
        return page.imageParams.getContrastPercent();
    }

    public int getScheme() {
        return page.imageParams.getBrightnessPercent();
    }

    public int getTint() {
        return page.imageParams.getPreset();
    }

    private final RequestListener<BasePageMatTask.MatPair> colorListener = new RequestListener<BasePageMatTask.MatPair>() {
        @Override
        public void onRequestSuccess(BasePageMatTask.MatPair data) {
            getView().showPreview(data.second);
        }

        @Override
        public void onRequestFailure(SpiceException error) {

        }
    };

    public void saveAndExit() {
        final Page page = this.page;
        page.processed = null;
        EventBus.getDefault().post(new PageInsertion(page));
        // Removes cached Page.PageList data under PreprocessBatchTask.TAG, the key
        // BasePageEditPresenter.loadPageList requests with.
        App.get().getComponent().getParser().removeDataFromCache(Page.PageList.class, PreprocessBatchTask.TAG);
        // With a null listener the result is not delivered here; the screen closes on the next
        // line without waiting for it.
        getServiceHelper().execute(new PreprocessTask(page), null);
        getActivity().onBackPressed();
    }

    public void setContrastAndBrightness(int contrast, int brightness) {
        page.imageParams.setContrastPercent(contrast);
        page.imageParams.setBrightnessPercent(brightness);
        loadColorPresets();
    }
}
