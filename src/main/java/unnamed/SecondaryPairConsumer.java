package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

/**
 * Applies OpenCVHelper.updateStartPointBackward with the two lines given to create, for each
 * contour accepted.
 */
public final class SecondaryPairConsumer implements Consumer<Contour> {

    private final OpenCVHelper.Line first;
    private final OpenCVHelper.Line second;

    private SecondaryPairConsumer(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        this.first = first;
        this.second = second;
    }

    public static Consumer<Contour> create(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        return new SecondaryPairConsumer(first, second);
    }

    @Override
    public void accept(Contour c) {
        OpenCVHelper.updateStartPointBackward(first, second, c);
    }
}
