/*
 * Shared stateless two-argument function for ordering PreviewSize objects. It calls compareWith on
 * the second argument with the first, so the arguments are swapped relative to apply.
 */
package unnamed;

import com.annimon.stream.function.BiFunction;

final class PreviewSizeComparatorB implements BiFunction {
    private static final PreviewSizeComparatorB INSTANCE = new PreviewSizeComparatorB();

    private PreviewSizeComparatorB() {}

    public static BiFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object object, Object another) {
        return ((PreviewSize) another).compareWith((PreviewSize) object);
    }
}
