/*
 * Holds two optional Runnable callbacks and runs either one on request; a null action makes the
 * matching run method do nothing.
 */
package unnamed;

public class ActionPair {

    private final Runnable firstAction;
    private final Runnable secondAction;

    public ActionPair(Runnable firstAction, Runnable secondAction) {
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    public void runFirst() {
        if (firstAction != null) {
            firstAction.run();
        }
    }

    public void runSecond() {
        if (secondAction != null) {
            secondAction.run();
        }
    }

}
