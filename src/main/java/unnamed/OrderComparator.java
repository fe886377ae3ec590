package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

/**
 * Stateless singleton whose order is defined entirely by OpenCVHelper.compareYAlt.
 */
public final class OrderComparator implements Comparator<Contour> {

    private static final OrderComparator INSTANCE = new OrderComparator();

    private OrderComparator() {
    }

    public static Comparator<Contour> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Contour par1, Contour par2) {
        return OpenCVHelper.compareYAlt(par1, par2);
    }
}
