/*
 * Stream Consumer that calls OpenCVHelper.setEndPoint with the line bound in create and each
 * accepted Point; the same Line instance is passed on every call.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.belrelix.common.core.utils.OpenCVHelper;

import org.opencv.core.Point;

public final class EndPointConsumer implements Consumer<Point> {

    private final OpenCVHelper.Line operand;

    private EndPointConsumer(OpenCVHelper.Line operand) {
        this.operand = operand;
    }

    public static Consumer<Point> create(OpenCVHelper.Line operand) {
        return new EndPointConsumer(operand);
    }

    @Override
    public void accept(Point c) {
        OpenCVHelper.setEndPoint(operand, c);
    }
}
