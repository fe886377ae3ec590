/*
 * Marker view for the colour-page screen, adding nothing to ColorPagesView.
 */
package unnamed;

public interface ColorPageView extends ColorPagesView {

}
