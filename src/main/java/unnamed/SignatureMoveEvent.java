package unnamed;

/**
 * Event: a signature on a page started (flag true) or stopped (false) being dragged, so the pager
 * holding the page must not take the touches meanwhile.
 */
public class SignatureMoveEvent {

    public final boolean flag;

    public SignatureMoveEvent(boolean flag) {
        this.flag = flag;
    }
}
