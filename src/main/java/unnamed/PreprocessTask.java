/*
 * Processes a single page synchronously by running a PageProcessTask on the calling thread and
 * returning the same updated Page. A page that already has a processed path comes back unchanged.
 * Crop parameters, when given, cause a fresh capture to be written over the page's original first.
 */
package unnamed;

import android.util.Log;

import com.belrelix.common.core.pojo.Page;

public class PreprocessTask extends DataTask {
    private final Page page;
    private final PreprocessBatchTask.CropParams cropParams;
    /**
     * Passed on as forceRecompute: when true, corner points are detected again.
     */
    private final boolean reloadPoints;

    public PreprocessTask(Page page) {
        this(page, false);
    }

    public PreprocessTask(Page page, boolean reloadPoints) {
        this(page, null, reloadPoints);
    }

    public PreprocessTask(Page page, PreprocessBatchTask.CropParams cropParams, boolean reloadPoints) {
        super(Page.class);
        this.page = page;
        this.cropParams = cropParams;
        this.reloadPoints = reloadPoints;
    }

    @Override
    public Page loadDataFromNetwork() throws Exception {
        new PreprocessBatchTask.PageProcessTask(page, cropParams, reloadPoints).processPage();
        Log.i("PreprocessRequest", "Page with original " + page.original + " preprocessed!");
        return page;
    }
}
