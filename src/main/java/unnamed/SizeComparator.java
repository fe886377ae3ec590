package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

/**
 * Stateless singleton whose order is defined entirely by OpenCVHelper.compareYOther.
 */
public final class SizeComparator implements Comparator<Contour> {

    private static final SizeComparator INSTANCE = new SizeComparator();

    private SizeComparator() {
    }

    public static Comparator<Contour> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Contour par1, Contour par2) {
        return OpenCVHelper.compareYOther(par1, par2);
    }
}
