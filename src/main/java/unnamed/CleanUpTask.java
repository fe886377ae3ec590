/*
 * Defers a CleanUpService.collectStoredPaths call: create captures the cursor and the list, and
 * run passes both unchanged, so nothing is collected until some thread executes the Runnable.
 */
package unnamed;

import android.database.Cursor;

import com.belrelix.common.core.service.CleanUpService;

import java.util.ArrayList;

public final class CleanUpTask implements Runnable {
    private final Cursor cursor;
    private final ArrayList list;

    private CleanUpTask(Cursor cursor, ArrayList list) {
        this.cursor = cursor;
        this.list = list;
    }

    public static Runnable create(Cursor cursor, ArrayList list) {
        return new CleanUpTask(cursor, list);
    }

    @Override
    public void run() {
        CleanUpService.collectStoredPaths(cursor, list);
    }
}
