/*
 * Posts a fresh instance of the stored event class to the default EventBus when the confirm
 * dialog's positive button is clicked; a null class posts nothing.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import android.util.Log;

import com.belrelix.common.core.base.activity.BaseActivity;

class ConfirmPresenter extends BasePresenter<ConfirmView> {
    private final Class eventClass;

    public ConfirmPresenter(BaseActivity activity, Class event) {
        super(activity);
        eventClass = event;
    }

    public void firePositiveEvent() {
        if (eventClass != null)
            try {
                // newInstance needs an accessible no-argument constructor; on failure the error is
                // only logged and nothing is posted.
                EventBus.getDefault().post(eventClass.newInstance());
            } catch (InstantiationException | IllegalAccessException e) {
                Log.e("ConfirmPresenter", "positiveClick: ", e);
            }
    }
}
