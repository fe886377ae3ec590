/*
 * View contract the signature presenter drives, including progress for the signing request.
 */
package unnamed;

public interface SignatureView extends BaseFmDetailView {
    void showSignature(boolean drawn, String typedText, int colorId);

    void showProgress();

    void hideProgress();
}
