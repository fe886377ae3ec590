package unnamed;

/**
 * Event: the next leave of a document does not count for the rate-review prompt while enabled.
 */
public class BooleanValue {

    public final boolean enabled;

    public BooleanValue(boolean enabled) {
        this.enabled = enabled;
    }
}
