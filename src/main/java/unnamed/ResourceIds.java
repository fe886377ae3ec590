/*
 * Holds int constants that copy the R.id transition scene ids inside one nested class.
 */
package unnamed;

import com.belrelix.common.R;

public final class ResourceIds {

    public static final class TransitionIds {

        public static final int transition_current_scene = R.id.transition_current_scene;
        public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    }
}
