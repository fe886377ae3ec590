/*
 * Stateless singleton comparator that orders MatData.DrawPoint objects by ascending y.
 * RotatePageTask sorts corner points with it before fixing their left/right order. Any other
 * object type causes a ClassCastException.
 */
package unnamed;

import com.belrelix.common.core.pojo.MatData;

import java.util.Comparator;

final class DrawPointYComparator implements Comparator {
    private static final DrawPointYComparator INSTANCE = new DrawPointYComparator();

    private DrawPointYComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(final Object lhs, final Object rhs) {
        return Double.compare(((MatData.DrawPoint) lhs).y, ((MatData.DrawPoint) rhs).y);
    }
}
