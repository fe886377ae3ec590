/*
 * Fixes the preview presenter to the PreviewScreenView contract and passes every argument through
 * unchanged. pageId becomes the base presenter's first page id.
 */
package unnamed;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;

public class PreviewPresenterImpl extends PreviewPresenter<PreviewScreenView> {
    public PreviewPresenterImpl(BaseActivity activity,
                                Page.PageList pageList,
                                int currentIndex,
                                long groupId,
                                long pageId,
                                int[] backStackIds,
                                final String defaultTitle) {
        super(activity, pageList, currentIndex, groupId, pageId, backStackIds, defaultTitle);
    }
}
