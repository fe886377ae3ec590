/*
 * Operations the capture presenter calls on its screen: showing saved pages, resetting capture,
 * drawing contours, focusing, giving the preview height, showing the page count, starting
 * detection and hiding the tip.
 */
package unnamed;

import com.belrelix.common.core.pojo.MatData;

import java.util.List;

public interface PageCaptureView extends BaseFmDetailView {
    void showSavedPage(String path);

    void resetCapture();

    void drawContours(List<MatData.DrawPoint> drawPoints, float scale);

    boolean setFocusPoint(float x, float y);

    int getPreviewHeight();

    void setPageCount(int size);

    void startDetection();

    void hideTip();
}
