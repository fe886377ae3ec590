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
    public MatPair call() throws Exception {
        long start = System.currentTimeMillis();
        // This reuses the pair stored under WarpPageTask's tag with key 0, so a warp result must
        // be stored before this runs.
        MatPair matPair = App.get().getComponent().getDataStore().load(MatPair.class, WarpPageTask.TAG, 0L);
        OpenCVHelper.applyImageProc(matPair.workMat, matPair.spareMat, page.imageParams);
        // Logs the elapsed milliseconds.
        Log.i(TAG, String.valueOf(System.currentTimeMillis() - start));
        return matPair;
    }
}
