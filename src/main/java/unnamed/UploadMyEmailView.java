package unnamed;

/**
 * Contract for the upload dialog: progress, banner, and upload error display.
 */
public interface UploadMyEmailView extends BaseFmDetailView {
  void setProgressVisible(boolean visible);
  void setBannerVisible(boolean visible);
  void showUploadError();
}
