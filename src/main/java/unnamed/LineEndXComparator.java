/*
 * Shared raw comparator that casts both arguments to OpenCVHelper.Line and orders them by
 * compareEndX; any other argument type throws ClassCastException.
 */
package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.Comparator;

public final class LineEndXComparator implements Comparator {
    private static final LineEndXComparator INSTANCE = new LineEndXComparator();

    private LineEndXComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object object1, Object object2) {
        OpenCVHelper.Line line1 = (OpenCVHelper.Line) object1;
        OpenCVHelper.Line line2 = (OpenCVHelper.Line) object2;
        return OpenCVHelper.compareEndX(line1, line2);
    }
}
