package unnamed;

import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.utils.OpenCVHelper;

/**
 * Stateless singleton that passes both arguments to OpenCVHelper.offsetPoint and returns its
 * result.
 */
public final class DrawPointFunction implements BiFunction<Contour, MatData.DrawPoint, MatData.DrawPoint> {

    private static final DrawPointFunction INSTANCE = new DrawPointFunction();

    private DrawPointFunction() {
    }

    public static BiFunction<Contour, MatData.DrawPoint, MatData.DrawPoint> getInstance() {
        return INSTANCE;
    }

    @Override
    public MatData.DrawPoint apply(Contour from, MatData.DrawPoint t) {
        return OpenCVHelper.offsetPoint(from, t);
    }
}
