package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

/**
 * Applies OpenCVHelper.setEndPointAlt with the line given to create, for each contour accepted.
 */
public final class AltEndPointConsumer implements Consumer<Contour> {

    private final OpenCVHelper.Line operand;

    private AltEndPointConsumer(OpenCVHelper.Line operand) {
        this.operand = operand;
    }

    public static Consumer<Contour> create(OpenCVHelper.Line operand) {
        return new AltEndPointConsumer(operand);
    }

    @Override
    public void accept(Contour c) {
        OpenCVHelper.setEndPointAlt(operand, c);
    }
}
