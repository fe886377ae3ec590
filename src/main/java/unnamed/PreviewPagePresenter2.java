package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;

public class PreviewPagePresenter2 extends BaseSignPagePresenter<PreviewPageView2> {

    public PreviewPagePresenter2(BaseActivity activity, PagePreviewCallback callback, Page page, boolean showTools, boolean readOnly) {
        super(activity, callback, page, showTools, readOnly);
    }

    @Override
    protected void onStarted() {
        // The size of the processed image is loaded only when deletion is allowed. The first two
        // values go to setImageSize, and errors are ignored.
        if (isAllowDelete()) {
            ImageSizeTask task = new ImageSizeTask(getPage().processed);
            getServiceHelper().execute(task, new RequestListener<int[]>() {
                @Override
                public void onRequestSuccess(int[] sizes) {
                    getView().setImageSize(sizes[0], sizes[1]);
                }

                @Override
                public void onRequestFailure(SpiceException error) {

                }
            });
        }
    }

}
