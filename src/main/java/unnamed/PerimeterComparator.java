/*
 * Stateless singleton Comparator of Point that only delegates to OpenCVHelper.compareXSecond;
 * getInstance always returns the one instance created when the class loads.
 */
package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

import org.opencv.core.Point;

public final class PerimeterComparator implements Comparator<Point> {

    private static final PerimeterComparator INSTANCE = new PerimeterComparator();

    private PerimeterComparator() {
    }

    public static Comparator<Point> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Point par1, Point par2) {
        return OpenCVHelper.compareXSecond(par1, par2);
    }
}
