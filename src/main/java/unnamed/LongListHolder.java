package unnamed;

import java.util.List;

/**
 * Event: the files with these ids were moved into another folder.
 */
public class LongListHolder {

    public final List<Long> ids;

    public LongListHolder(List<Long> ids) {
        this.ids = ids;
    }
}
