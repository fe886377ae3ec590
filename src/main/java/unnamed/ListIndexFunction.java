/*
 * Stream Function that maps each Point through OpenCVHelper.averagePoint together with the list
 * given to create; the list is held by reference, so later changes to it affect later apply calls.
 */
package unnamed;

import com.annimon.stream.function.Function;
import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.List;

import org.opencv.core.Point;

public final class ListIndexFunction implements Function<Point, Point> {

    private final List<Point> items;

    private ListIndexFunction(List<Point> items) {
        this.items = items;
    }

    public static Function<Point, Point> create(List<Point> items) {
        return new ListIndexFunction(items);
    }

    @Override
    public Point apply(Point c) {
        return OpenCVHelper.averagePoint(items, c);
    }
}
