package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

/**
 * Applies OpenCVHelper.updateStartPoint with the two lines given to create, for each contour
 * accepted.
 */
public final class PrimaryPairConsumer implements Consumer<Contour> {

    private final OpenCVHelper.Line first;
    private final OpenCVHelper.Line second;

    private PrimaryPairConsumer(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        this.first = first;
        this.second = second;
    }

    public static Consumer<Contour> create(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        return new PrimaryPairConsumer(first, second);
    }

    @Override
    public void accept(Contour c) {
        OpenCVHelper.updateStartPoint(first, second, c);
    }
}
