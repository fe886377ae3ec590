/*
 * Marker view type for the confirm dialog, adding nothing to BaseFmDetailView.
 */
package unnamed;

interface ConfirmView extends BaseFmDetailView {
}
