package unnamed;

/**
 * Contract for the upload dialog: progress, banner, and the closing thanks after an upload.
 */
public interface UploadMyEmailView extends BaseFmDetailView {
  void setProgressVisible(boolean visible);
  void setBannerVisible(boolean visible);
  void showUploadDone();
}
