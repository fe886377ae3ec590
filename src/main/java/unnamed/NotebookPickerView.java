/*
 * View side of NotebookPicker, which toggles setLoading around the notebook load.
 */
package unnamed;

public interface NotebookPickerView extends BaseFmDetailView {
    void setLoading(boolean isShowProgress);
}
