package unnamed;

/**
 * Pager view of the crop screen.
 */
public interface CropPageView extends ColorPagesView {

    /**
     * state is the shown page's crop state (0 no crop, 1 detected points, 2 the user's points);
     * pagesSize counts the point sets the crop toggle can switch between.
     */
    void updateCropState(int state, int pagesSize);
}
