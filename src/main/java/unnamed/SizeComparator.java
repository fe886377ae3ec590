/*
 * Stateless singleton Comparator of Point that only delegates to OpenCVHelper.compareYOther;
 * getInstance always returns the one instance created when the class loads.
 */
package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

import org.opencv.core.Point;

public final class SizeComparator implements Comparator<Point> {

    private static final SizeComparator INSTANCE = new SizeComparator();

    private SizeComparator() {
    }

    public static Comparator<Point> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Point first, Point second) {
        return OpenCVHelper.compareYOther(first, second);
    }
}
