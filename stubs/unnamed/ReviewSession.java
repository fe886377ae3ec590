package unnamed;

import android.content.Context;

/**
 * Stand-in for the licensing client that asks the licence server (neither is available here): every
 * check is refused as not licensed, through the caller's own callback. Nothing in it can answer
 * licensed.
 */
public class ReviewSession {

    /** The licence server's answer for an app that is not licensed. */
    public static final int NOT_LICENSED = 0x0231;

    private final ReviewSettings settings;

    public ReviewSession(Context context, ReviewSettings settings, String key) {
        this.settings = settings;
    }

    public void check(ReviewCallback callback) {
        callback.onFailure(NOT_LICENSED);
    }

    public void destroy() {
    }
}
