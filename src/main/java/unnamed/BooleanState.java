package unnamed;

/**
 * Event: the network state changed; flag is true when it is connected.
 */
public class BooleanState {

    public final boolean flag;

    public BooleanState(boolean flag) {
        this.flag = flag;
    }
}
