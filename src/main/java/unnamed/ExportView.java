/*
 * The view contract that ExportPresenter drives: messages, dialogs, file-type selection, and
 * dismissal of progress and dialogs.
 */
package unnamed;

public interface ExportView extends BaseFmDetailView {

    void showMessageResId(final int messageResId);

    void showMessageText(String message);

    void showDialog(final boolean error, final String message);

    void setFileType(final int fileType);

    /**
     * Dismiss progress
     */
    void dismissProgress();

    /**
     * Dismiss dialog
     */
    void dismissDialog();
}
