/*
 * Presents one page for signing. addSignatures replaces the page's signature list in place, marks
 * a save in progress and runs a PageSignatureTask. The callback clears the saving flag and hides
 * loading on success and failure alike. While saving, preview updates passed to applyDrawable are
 * dropped instead of forwarded to the listener.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.graphics.drawable.Drawable;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

public abstract class BaseSignPagePresenter<V extends BaseFmDetailView> extends BasePresenter<V> {

    private final Page page;
    private final PagePreviewCallback listener;
    private boolean saving;
    private final boolean allowEdit;
    private final boolean allowDelete;
    /**
     * Both outcomes reset the same state, so saving does not stay true once the task reports back.
     */
    private final RequestListener<Page> callback = new RequestListener<Page>() {
        @Override
        public void onRequestSuccess(Page data) {
            saving = false;
            listener.showLoading(false);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            saving = false;
            listener.showLoading(false);

        }
    };

    public BaseSignPagePresenter(BaseActivity activity, PagePreviewCallback listener, Page page, boolean allowEdit, boolean allowDelete) {
        super(activity);
        this.page = page;
        this.listener = listener;
        this.allowEdit = allowEdit;
        this.allowDelete = allowDelete;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public boolean isAllowDelete() {
        return allowDelete;
    }

    public Page getPage() {
        return page;
    }

    public PagePreviewCallback getListener() {
        return listener;
    }

    /**
     * Mutates the shared Page object, so other holders of this page see the new signatures before
     * the save finishes.
     */
    public void addSignatures(ArrayList<Page.Signature> signatures) {
        page.signatures.clear();
        page.signatures.addAll(signatures);
        saving = true;
        listener.showLoading(true);
        getServiceHelper().execute(new PageSignatureTask(page), callback);
    }

    public void applyDrawable(int action, int currentSheet, int sheetsCount, int pageNumber, Drawable drawable) {
        if (!isSaving()) {
            getListener().onPreviewChanged(action, currentSheet, sheetsCount, pageNumber, drawable, page);
        }
    }

    public boolean isSaving() {
        return saving;
    }
}
