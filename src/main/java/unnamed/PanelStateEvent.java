package unnamed;

/**
 * Event: the sliding panel of a page preview was opened or closed.
 */
public class PanelStateEvent {

    public final boolean opened;

    public PanelStateEvent(boolean opened) {
        this.opened = opened;
    }
}
