/*
 * Stateless comparator with one shared instance from getInstance; being raw, it fits wherever an
 * untyped Comparator over points is needed, and all ordering comes from compareY.
 */
package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

import org.opencv.core.Point;

/**
 * Orders Point objects via OpenCVHelper.compareY. A non-Point argument throws
 * ClassCastException at the cast.
 */
public final class ContourOrderComparator implements Comparator {
    private static final ContourOrderComparator INSTANCE = new ContourOrderComparator();

    private ContourOrderComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Point contour1 = (Point) o1;
        Point contour2 = (Point) o2;
        return OpenCVHelper.compareY(contour1, contour2);
    }
}
