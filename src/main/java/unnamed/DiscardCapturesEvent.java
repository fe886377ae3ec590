package unnamed;

/**
 * Posted by the page-limit confirm dialog of the capture screen when the user discards the
 * captured pages.
 */
public class DiscardCapturesEvent {
}
