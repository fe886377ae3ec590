package unnamed;

/**
 * Event: a new name was entered for a folder or document (id) in the rename dialog.
 */
public class LongStringHolder {

    public final long id;
    public final String name;

    public LongStringHolder(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
