/*
 * Wraps each camera2 android.util.Size in a new PreviewSize with the same dimensions, using one
 * shared stateless instance. PreviewSizeSelector maps its preview array through it.
 */
package unnamed;

import com.annimon.stream.function.Function;

import android.util.Size;

final class SizeListMapper implements Function {
    private static final SizeListMapper INSTANCE = new SizeListMapper();

    private SizeListMapper() {}

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object size) {
        return new PreviewSize(
                ((Size) size).getWidth(),
                ((Size) size).getHeight()
        );
    }
}
