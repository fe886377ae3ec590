/*
 * Gives the base transition an Android ChangeBounds transition together with its host.
 */
package unnamed;

import android.transition.ChangeBounds;

class ChangeBoundsTransition extends BaseTransition {
    public ChangeBoundsTransition(TransitionHost host) {
        super();
        init(host, new ChangeBounds());
    }
}
