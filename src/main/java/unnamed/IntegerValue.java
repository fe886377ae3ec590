package unnamed;

/**
 * Event: pages were pasted into a document; value is their count, or -1 when nothing was pasted.
 */
public class IntegerValue {

    public final int value;

    public IntegerValue(int value) {
        this.value = value;
    }
}
