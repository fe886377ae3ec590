/*
 * View contract for a preview page; it adds nothing to the contrast and brightness controls.
 */
package unnamed;

public interface PreviewPageView2 extends ContrastBrightnessView {
}
