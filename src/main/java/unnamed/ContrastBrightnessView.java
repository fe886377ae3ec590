/*
 * View contract that is told the width and height of the image.
 */
package unnamed;

public interface ContrastBrightnessView extends BaseFmDetailView {

    void setImageSize(int width, int height);
}
