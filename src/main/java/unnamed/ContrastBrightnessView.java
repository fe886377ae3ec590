package unnamed;

/**
 * View that receives the current contrast and brightness values to display.
 */
public interface ContrastBrightnessView extends BaseFmDetailView {

    void setValues(int contrast, int brightness);
}
