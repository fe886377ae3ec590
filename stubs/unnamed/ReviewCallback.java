package unnamed;

/**
 * Stand-in for the licensing client's callback (the Play licensing library is not served): the
 * answer of a licence check.
 */
public interface ReviewCallback {

    void onSuccess(int recordId, String email, String sessionId);

    void onFailure(int recordId);

    void onProgress(int percent);
}
