/*
 * Wraps each camera2 android.util.Size in a new PreviewSize with the same dimensions, using one
 * shared stateless instance. PreviewSizeSelector maps its picture array through it.
 */
package unnamed;

import com.annimon.stream.function.Function;

import android.util.Size;

final class SizeMapper implements Function {
    private static final SizeMapper INSTANCE = new SizeMapper();

    private SizeMapper() {}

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
