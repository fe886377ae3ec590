package unnamed;

/**
 * Event: a message for the main screen's snackbar; enabled adds the info icon.
 */
public class TextOption {

    public final String text;
    public final boolean enabled;

    public TextOption(String text) {
        this(text, false);
    }

    public TextOption(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
