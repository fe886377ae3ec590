package unnamed;

/**
 * Stand-in for the licensing client's policy (the Play licensing library is not served).
 */
public interface ReviewSettings {
}
