/*
 * Runnable that ReviewController.onSuccess posts to its main-looper handler. It carries the record
 * id, email and session id, so notifySuccess, and through it the listener, receives them on the
 * main thread after onSuccess has returned.
 */
package unnamed;

final class SuccessNotifier implements Runnable {
    private final ReviewController controller;
    private final int recordId;
    private final String email;
    private final String sessionId;

    private SuccessNotifier(ReviewController controller, int recordId, String email, String sessionId) {
        this.controller = controller;
        this.recordId = recordId;
        this.email = email;
        this.sessionId = sessionId;
    }

    public static Runnable create(ReviewController controller, int recordId, String email, String sessionId) {
        return new SuccessNotifier(controller, recordId, email, sessionId);
    }

    @Override
    public void run() {
        controller.notifySuccess(recordId, email, sessionId);
    }
}
