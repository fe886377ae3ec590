/*
 * Stream Consumer that holds the two OpenCVHelper lines given to create and, on each accept, calls
 * OpenCVHelper.updateStartPoint with both lines and the Point; the same Line instances are passed
 * on every call.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.belrelix.common.core.utils.OpenCVHelper;

import org.opencv.core.Point;

public final class PrimaryPairConsumer implements Consumer<Point> {

    private final OpenCVHelper.Line first;
    private final OpenCVHelper.Line second;

    private PrimaryPairConsumer(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        this.first = first;
        this.second = second;
    }

    public static Consumer<Point> create(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        return new PrimaryPairConsumer(first, second);
    }

    @Override
    public void accept(Point c) {
        OpenCVHelper.updateStartPoint(first, second, c);
    }
}
