package unnamed;

public final class ResourceIds {

    /**
     * Fixed integer resource ids used as transition scene tags.
     */
    public static final class TransitionIds {

        public static final int transition_current_scene = 2131755032;
        public static final int transition_scene_layoutid_cache = 2131755033;
    }
}
