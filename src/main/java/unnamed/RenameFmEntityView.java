package unnamed;

/**
 * Contract the rename presenter drives: reading input, Save button state, and dismissal.
 */
public interface RenameFmEntityView extends BaseFmDetailView {
  void setSaveEnabled(boolean enabled);

  void dismiss();

  String getInputText();
}
