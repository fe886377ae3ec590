package unnamed;

/**
 * Event: the app pin is not asked at the next start of the main screen.
 */
public class DontCheckPasswordEvent {
}
