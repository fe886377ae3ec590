package unnamed;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.widget.CroppingView;

import java.util.Comparator;

/**
 * Orders crop points by CroppingView.compareByY, top of the screen first. It holds no state, so
 * one shared instance serves every sort.
 */
public final class PointComparators implements Comparator<MatData.DrawPoint> {
    private static final PointComparators INSTANCE = new PointComparators();

    private PointComparators() {
    }

    public static Comparator<MatData.DrawPoint> create() {
        return INSTANCE;
    }

    @Override
    public int compare(MatData.DrawPoint lhs, MatData.DrawPoint rhs) {
        return CroppingView.compareByY(lhs, rhs);
    }
}
