/*
 * Field-injects a ReviewController through InjectorImpl in the constructor and forwards start and
 * stop to it.
 */
package unnamed;

import android.content.Context;

public class ReviewFacade {

    ReviewController controller;

    public ReviewFacade(Context context) {
        InjectorImpl.builder()
                .setModule(new ReviewModule(context))
                .build().inject(this);
    }

    public void start(Context context, ResultListener listener) {
        controller.start(context, listener);
    }

    public void stop() {
        controller.stop();
    }
}
