/*
 * Adapts OpenCVHelper.setEndPointAlt to the stream Consumer interface: create binds two lines
 * once, and every accept passes both lines plus the given Point on, so one instance can serve a
 * whole stream and both Line objects are shared with the caller.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.belrelix.common.core.utils.OpenCVHelper;

import org.opencv.core.Point;

/**
 * Applies OpenCVHelper.setEndPointAlt with the two lines given to create, for each contour
 * accepted.
 */
public final class AltEndPointConsumer implements Consumer<Point> {

    private final OpenCVHelper.Line operand;
    private final OpenCVHelper.Line other;

    private AltEndPointConsumer(OpenCVHelper.Line operand, OpenCVHelper.Line other) {
        this.operand = operand;
        this.other = other;
    }

    public static Consumer<Point> create(OpenCVHelper.Line operand, OpenCVHelper.Line other) {
        return new AltEndPointConsumer(operand, other);
    }

    @Override
    public void accept(Point c) {
        OpenCVHelper.setEndPointAlt(operand, other, c);
    }
}
