package unnamed;

/**
 * Event: the page index a document screen should open at from now on.
 */
public class IndexHolder {

    public final int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
