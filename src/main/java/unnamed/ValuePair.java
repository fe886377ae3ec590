package unnamed;

/**
 * Two values handed back together by a task.
 */
public class ValuePair<F, S> {

    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
