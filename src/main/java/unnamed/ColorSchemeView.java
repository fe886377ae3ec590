/*
 * Colour-scheme screen contract: loading, an OpenCV Mat preview and two slider values.
 */
package unnamed;

import org.opencv.core.Mat;

public interface ColorSchemeView extends BaseFmDetailView {

    void showLoading(boolean value);

    void hideProgress();

    void showPreview(Mat processed);

    void setContrastAndBrightness(int presetIndex, int scheme);
}
