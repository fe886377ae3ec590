package unnamed;

/**
 * Stand-in for the app's hidden string table: the licence key it holds is hidden data that is not
 * decoded here, so it holds none. The licence client stand-in (ReviewSession) needs no key.
 */
public class StringTable {

    public static final String lookupTable = null;
}
