package unnamed;

/**
 * Result of a dialog shown over an activity.
 */
public class ActivityResultHelper {

    public interface ResultListener {

        void onDialogResult(boolean result);
    }
}
