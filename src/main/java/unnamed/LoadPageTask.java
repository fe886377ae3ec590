/*
 * Runnable for CursorRowUtils.forEachRow that parses the cursor's current row into a Page and
 * appends it to pages.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.belrelix.common.core.pojo.Page;

import org.json.JSONException;

import java.util.ArrayList;

final class LoadPageTask implements Runnable {
    private final ArrayList pages;
    private final Cursor cursor;

    private LoadPageTask(ArrayList pages, Cursor cursor) {
        this.pages = pages;
        this.cursor = cursor;
    }

    public static Runnable create(ArrayList pages, Cursor cursor) {
        return new LoadPageTask(pages, cursor);
    }

    @Override
    public void run() {
        try {
            final Page page = Page.fromCursor(cursor);
            pages.add(page);
        } catch (JSONException e) {
            Log.e("ProjectHelper", "loadPagesByDocIds: ", e);
        }
    }
}
