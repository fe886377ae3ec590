/*
 * Adapts OpenCVHelper.offsetPoint to the stream BiFunction interface, taking a Point and a
 * MatData.DrawPoint; it holds no state, so getInstance hands out one shared instance.
 */
package unnamed;

import com.annimon.stream.function.BiFunction;
import com.belrelix.common.core.pojo.MatData;
import com.belrelix.common.core.utils.OpenCVHelper;

import org.opencv.core.Point;

public final class DrawPointFunction implements BiFunction<Point, MatData.DrawPoint, Point> {

    private static final DrawPointFunction INSTANCE = new DrawPointFunction();

    private DrawPointFunction() {
    }

    public static BiFunction<Point, MatData.DrawPoint, Point> getInstance() {
        return INSTANCE;
    }

    @Override
    public Point apply(Point from, MatData.DrawPoint t) {
        return OpenCVHelper.offsetPoint(from, t);
    }
}
