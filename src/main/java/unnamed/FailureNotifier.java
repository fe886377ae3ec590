/*
 * Runnable that ReviewController.onFailure posts to its main-looper handler; running it calls
 * notifyFailure with the captured record id, so the listener is told on the main thread.
 */
package unnamed;

final class FailureNotifier implements Runnable {

    private final ReviewController controller;
    private final int recordId;

    private FailureNotifier(ReviewController controller, int recordId) {
        this.controller = controller;
        this.recordId = recordId;
    }

    public static Runnable create(ReviewController controller, int recordId) {
        return new FailureNotifier(controller, recordId);
    }


    @Override
    public void run() {
        controller.notifyFailure(recordId);
    }
}
