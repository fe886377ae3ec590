/*
 * Stream Consumer built from two OpenCVHelper lines; on each accept it calls
 * OpenCVHelper.updateStartPointBackward with the first line and the Point, passing the same Line
 * instance on every call.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.belrelix.common.core.utils.OpenCVHelper;

import org.opencv.core.Point;

public final class SecondaryPairConsumer implements Consumer<Point> {

    private final OpenCVHelper.Line first;
    private final OpenCVHelper.Line second;

    private SecondaryPairConsumer(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        this.first = first;
        this.second = second;
    }

    public static Consumer<Point> create(OpenCVHelper.Line first, OpenCVHelper.Line second) {
        return new SecondaryPairConsumer(first, second);
    }

    @Override
    public void accept(Point c) {
        OpenCVHelper.updateStartPointBackward(first, c);
    }
}
