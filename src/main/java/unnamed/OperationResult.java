/*
 * Holds a result code, a success flag and a list of ids, each fixed at construction.
 */
package unnamed;

import java.util.ArrayList;

public class OperationResult {

    public final int code;
    public final boolean success;
    public final ArrayList<Long> ids;

    public OperationResult(int code, boolean success, ArrayList<Long> ids) {
        this.code = code;
        this.success = success;
        this.ids = ids;
    }
}
