package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.List;

/**
 * Maps each contour through OpenCVHelper.averagePoint with the list given to create, which is
 * stored as passed, not copied.
 */
public final class ListIndexFunction implements Function<Contour, Contour> {

    private final List<Contour> items;

    private ListIndexFunction(List<Contour> items) {
        this.items = items;
    }

    public static Function<Contour, Contour> create(List<Contour> items) {
        return new ListIndexFunction(items);
    }

    @Override
    public Contour apply(Contour c) {
        return OpenCVHelper.averagePoint(items, c);
    }
}
