package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

/**
 * Stateless singleton whose order is defined entirely by OpenCVHelper.compareX.
 */
public final class DistanceComparator implements Comparator<Contour> {

    private static final DistanceComparator INSTANCE = new DistanceComparator();

    private DistanceComparator() {
    }

    public static Comparator<Contour> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Contour par1, Contour par2) {
        return OpenCVHelper.compareX(par1, par2);
    }
}
