package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

/**
 * Stateless singleton whose order is defined entirely by OpenCVHelper.compareXSecond.
 */
public final class PerimeterComparator implements Comparator<Contour> {

    private static final PerimeterComparator INSTANCE = new PerimeterComparator();

    private PerimeterComparator() {
    }

    public static Comparator<Contour> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Contour par1, Contour par2) {
        return OpenCVHelper.compareXSecond(par1, par2);
    }
}
