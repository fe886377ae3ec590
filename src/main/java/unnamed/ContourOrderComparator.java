package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

/**
 * Orders Contour objects via OpenCVHelper.compareY. A non-Contour argument throws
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
        Contour contour1 = (Contour) o1;
        Contour contour2 = (Contour) o2;
        return OpenCVHelper.compareY(contour1, contour2);
    }
}
