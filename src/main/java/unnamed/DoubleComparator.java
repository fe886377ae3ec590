/*
 * Singleton Comparator of Double that delegates to OpenCVHelper.compareDescending; getInstance
 * returns the one shared instance created when the class loads.
 */
package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

public final class DoubleComparator implements Comparator<Double> {

    private static final DoubleComparator INSTANCE = new DoubleComparator();

    private DoubleComparator() {
    }

    public static Comparator<Double> getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Double lhs, Double rhs) {
        return OpenCVHelper.compareDescending(lhs, rhs);
    }
}
