package unnamed;

/**
 * Base of the app's file helpers; FileUtils holds all of their members.
 */
public class BaseFileUtils {
}
