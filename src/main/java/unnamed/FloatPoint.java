package unnamed;

/**
 * Event: where a touch went down on the screen.
 */
public class FloatPoint {

    public final float x;
    public final float y;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
