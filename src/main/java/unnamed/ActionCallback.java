package unnamed;

/**
 * An action handed to a screen to run later, e.g. after a confirm or a permission.
 */
public interface ActionCallback {

    void run();
}
