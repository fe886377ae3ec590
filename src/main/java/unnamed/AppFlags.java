package unnamed;

/**
 * Flags of this edition of the app: the document limit and the restricted features apply while
 * the licence check has not answered licensed; no banners.
 */
public class AppFlags {

    public static boolean enabled = true;
    public static boolean restricted = true;
    public static boolean isLite = false;
    public static boolean bannersDisabled = true;
    public static final boolean USE_DEFAULT_HOME_TITLE = false;
}
