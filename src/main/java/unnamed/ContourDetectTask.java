/*
 * Re-runs image processing on a matrix pair looked up in the parser cache under WarpPageTask's
 * TAG, logs the elapsed milliseconds and returns the same pair.
 */
package unnamed;

import android.util.Log;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.utils.OpenCVHelper;
import com.belrelix.common.impl.application.App;

public class ContourDetectTask extends BasePageMatTask {
    private static final String TAG = ContourDetectTask.class.getSimpleName();

    public ContourDetectTask(Page page) {
        super(page);
    }

    @Override
    public MatPair loadDataFromNetwork() throws Exception {
        long start = System.currentTimeMillis();
        MatPair matPair = App.get().getComponent().getParser().loadDataFromCache(MatPair.class, WarpPageTask.TAG, 0L);
        // The first matrix is processed into the second using the page's image parameters, and the
        // pair object itself is returned.
        OpenCVHelper.applyImageProc(matPair.first, matPair.second, page.imageParams);
        Log.i(TAG, String.valueOf(System.currentTimeMillis() - start));
        return matPair;
    }
}
