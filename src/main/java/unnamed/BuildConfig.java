package unnamed;

/**
 * Build-time switches of this edition.
 */
public final class BuildConfig {

    /** The dark UI theme is not part of this edition. */
    public static final boolean DARK_UI_THEME_ENABLED = false;

    private BuildConfig() {
    }
}
