package unnamed;

/**
 * Posted once the original image of a captured page has been written to disk.
 */
public class CaptureSavedEvent {
}
