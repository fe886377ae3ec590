package unnamed;

/**
 * Event: a new message for the open progress dialog.
 */
public class ProgressMessageEvent {

    public final String message;

    public ProgressMessageEvent(String message) {
        this.message = message;
    }
}
