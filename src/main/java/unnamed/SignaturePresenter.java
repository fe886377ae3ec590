/*
 * Keeps the user's signature choices in the default preferences and adds a drawn signature to a
 * page. On attach, the view gets the draw-or-type mode, the typed text and the colour index from
 * those preferences. addDrawnSignature appends a signature to the page and sends the page to
 * PageSignatureTask with this presenter as listener. A failure undoes the append; a success
 * records the signing and pops the back stack.
 */
package unnamed;

import com.octo.android.robospice.request.listener.RequestListener;
import com.octo.android.robospice.persistence.exception.SpiceException;

import android.os.Bundle;
import android.widget.Toast;

import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

public class SignaturePresenter extends BasePresenter<SignatureView> implements RequestListener<Page> {
    private final Page page;
    /**
     * Set only on success; isSigned reports it.
     */
    private boolean signed;

    @Override
    protected void onViewAttached(SignatureView view, Bundle savedInstanceState) {
        showSignature(view, savedInstanceState);
    }

    public SignaturePresenter(BaseActivity activity, Page page) {
        super(activity);
        this.page = page;
    }

    protected void showSignature(SignatureView view, Bundle savedInstanceState) {
        String signature = App.getDefaultPreferences().getString("typedSignature", "");
        // An index, not a colour: 0 is the default, and SignatureStorage maps 1 and 2 to blue and
        // red and anything else to black.
        int color = App.getDefaultPreferences().getInt("signatureColor", 0);
        view.showSignature(isDrawSign(), signature, color);
    }

    public void setSignatureColor(int id) {
        App.getDefaultPreferences().edit().putInt("signatureColor", id).apply();
    }

    public void setTypedSignature(String text) {
        App.getDefaultPreferences().edit().putString("typedSignature", text).apply();
    }

    public void setDrawSign(boolean isDrawSign) {
        App.getDefaultPreferences().edit().putBoolean("drawSign", isDrawSign).apply();
    }

    public void addDrawnSignature(Bounds bw) {
        getView().showProgress();
        Page.Signature signature = new Page.Signature(bw, null);
        signature.needEdit = true;
        page.signatures.add(signature);
        // Progress stays shown until the failure callback hides it; on success the screen is
        // popped instead.
        getServiceHelper().execute(new PageSignatureTask(page), PageSignatureTask.TAG, -1L, this);
    }

    public boolean isDrawSign() {
        // Defaults to drawing when no choice is stored.
        return App.getDefaultPreferences().getBoolean("drawSign", true);
    }

    public void onCancel() {
    }

    @Override
    public void onRequestFailure(SpiceException errorInfo) {
        // The signature added for this try comes off again, so the next try places it once.
        page.signatures.remove(page.signatures.size() - 1);
        getView().hideProgress();
        Toast.makeText(getActivity(), errorInfo.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestSuccess(Page p) {
        signed = true;
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public boolean isSigned() {
        return signed;
    }
}
