package unnamed;

/**
 * Event: the page index an open document screen should show, posted after pages were added to it.
 */
public class IntHolder {

    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
