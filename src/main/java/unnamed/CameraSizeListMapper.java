/*
 * Wraps each legacy Camera.Size in a new PreviewSize with the same width and height, using one
 * shared stateless instance; PreviewSizeSelector maps its picture list through it.
 */
package unnamed;

import com.annimon.stream.function.Function;

import android.hardware.Camera;

final class CameraSizeListMapper implements Function {
    private static final CameraSizeListMapper INSTANCE = new CameraSizeListMapper();

    private CameraSizeListMapper() {}

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object size) {
        return new PreviewSize(
                ((Camera.Size) size).width,
                ((Camera.Size) size).height
        );
    }
}
