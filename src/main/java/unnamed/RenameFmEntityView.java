package unnamed;

/**
 * Contract the rename presenter drives: reading input, the empty-name message, and dismissal.
 */
public interface RenameFmEntityView extends BaseFmDetailView {
  void showEmptyNameError(boolean isFolder);

  void dismiss();

  String getInputText();
}
