package unnamed;

/**
 * Stand-in for an outside library's singleton that App.onCreate configures with a(6) (6 is
 * android.util.Log.ERROR); the library is not known from the code and none is served, so this only
 * keeps the level it is given.
 */
public class djs {

    private static final djs instance = new djs();
    private int level;

    public static djs a() {
        return instance;
    }

    public void a(int level) {
        this.level = level;
    }
}
