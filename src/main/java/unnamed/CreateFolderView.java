/*
 * Marker view type for folder creation, adding nothing to BaseFmDetailView.
 */
package unnamed;

public interface CreateFolderView extends BaseFmDetailView {
}
