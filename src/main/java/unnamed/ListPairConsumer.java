/*
 * Stream Consumer that passes each accepted Point, together with the two point lists bound in
 * create, to OpenCVHelper.sortCorners; the lists are kept by reference and shared with the caller.
 */
package unnamed;

import com.annimon.stream.function.Consumer;
import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.List;

import org.opencv.core.Point;

public final class ListPairConsumer implements Consumer<Point> {

    private final List<Point> first;
    private final List<Point> second;

    private ListPairConsumer(List<Point> first, List<Point> second) {
        this.first = first;
        this.second = second;
    }

    public static Consumer<Point> create(List<Point> first, List<Point> second) {
        return new ListPairConsumer(first, second);
    }

    @Override
    public void accept(Point c) {
        OpenCVHelper.sortCorners(first, second, c);
    }
}
