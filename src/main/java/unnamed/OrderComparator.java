/*
 * Stateless singleton Comparator of Point that only delegates to OpenCVHelper.compareYAlt;
 * getInstance always returns the one instance created when the class loads.
 */
package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

import org.opencv.core.Point;

public final class OrderComparator implements Comparator<Point> {

    private static final OrderComparator INSTANCE = new OrderComparator();

    private OrderComparator() {
    }

    public static Comparator<Point> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Point first, Point second) {
        return OpenCVHelper.compareYAlt(first, second);
    }
}
