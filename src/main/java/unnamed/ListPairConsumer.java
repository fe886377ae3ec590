package unnamed;

import com.belrelix.common.core.utils.OpenCVHelper;

import java.util.List;

/**
 * Applies OpenCVHelper.sortCorners with the two lists given to create, which are stored as passed,
 * for each contour.
 */
public final class ListPairConsumer implements Consumer<Contour> {

    private final List<Contour> first;
    private final List<Contour> second;

    private ListPairConsumer(List<Contour> first, List<Contour> second) {
        this.first = first;
        this.second = second;
    }

    public static Consumer<Contour> create(List<Contour> first, List<Contour> second) {
        return new ListPairConsumer(first, second);
    }

    @Override
    public void accept(Contour c) {
        OpenCVHelper.sortCorners(first, second, c);
    }
}
