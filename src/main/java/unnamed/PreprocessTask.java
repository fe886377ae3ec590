package unnamed;

import android.util.Log;

import com.belrelix.common.core.pojo.Page;

public class PreprocessTask extends DataTask {
    private final Page page;
    private final PreprocessBatchTask.CropParams cropParams;
    private final boolean reloadPoints;

    /**
     * Defaults are no crop parameters and no point reload. reloadPoints becomes forceRecompute,
     * which re-detects corners. The page is processed on the calling thread and returned mutated.
     */
    public PreprocessTask(Page page2) {
        this(page2, false);
    }

    public PreprocessTask(Page page2, boolean reloadPoints2) {
        this(page2, null, reloadPoints2);
    }

    public PreprocessTask(Page page2, PreprocessBatchTask.CropParams cropParams2, boolean reloadPoints2) {
        super(Page.class);
        page = page2;
        cropParams = cropParams2;
        reloadPoints = reloadPoints2;
    }

    @Override
    public Page loadDataFromNetwork() throws Exception {
        new PreprocessBatchTask.PageProcessTask(page, cropParams, reloadPoints).processPage();
        Log.i("PreprocessRequest", "Page with original " + page.original + " preprocessed!");
        return page;
    }
}
