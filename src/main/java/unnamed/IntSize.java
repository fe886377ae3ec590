package unnamed;

/**
 * Event: the crop state of the shown page changed. state is 0 (no crop), 1 (detected points
 * applied) or 2 (the user's points applied); count is 1 plus one for each of the detected and
 * the user's point sets that exist, so the crop toggle has somewhere to go only when it is 2 or
 * more.
 */
public class IntSize {

    public final int state;
    public final int count;

    public IntSize(int state, int count) {
        this.state = state;
        this.count = count;
    }
}
