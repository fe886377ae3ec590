/*
 * Receives the result of a check; email and sessionId are null on failure.
 */
package unnamed;

public interface ResultListener {

    void onResult(int recordId, boolean hasReview, String email, String sessionId);
}
