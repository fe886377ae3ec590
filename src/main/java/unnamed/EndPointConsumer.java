package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

/**
 * Applies OpenCVHelper.setEndPoint with the line given to create, for each contour accepted.
 */
public final class EndPointConsumer implements Consumer<Contour> {

    private final OpenCVHelper.Line operand;

    private EndPointConsumer(OpenCVHelper.Line operand) {
        this.operand = operand;
    }

    public static Consumer<Contour> create(OpenCVHelper.Line operand) {
        return new EndPointConsumer(operand);
    }

    @Override
    public void accept(Contour c) {
        OpenCVHelper.setEndPoint(operand, c);
    }
}
