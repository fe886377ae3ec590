/*
 * Runnable that parses the cursor's current row into a Page and keeps it only when it belongs to a
 * document other than documentId.
 */
package unnamed;

import android.database.Cursor;
import android.util.Log;

import com.belrelix.common.core.pojo.Page;

import org.json.JSONException;

import java.util.ArrayList;

final class LoadPagesTask implements Runnable {
    private final Cursor cursor;
    private final long documentId;
    private final ArrayList pages;

    private LoadPagesTask(Cursor cursor, long documentId, ArrayList pages) {
        this.cursor = cursor;
        this.documentId = documentId;
        this.pages = pages;
    }

    public static Runnable create(Cursor cursor, long documentId, ArrayList pages) {
        return new LoadPagesTask(cursor, documentId, pages);
    }

    @Override
    public void run() {
        try {
            final Page page = Page.fromCursor(cursor);
            // With documentId -1, as two AppHelper callers pass, only pages whose own documentId
            // is -1 are dropped.
            if (page.documentId != documentId) {
                pages.add(page);
            }
        } catch (JSONException e) {
            Log.e("ProjectHelper", "loadPagesByDocIds: ", e);
        }
    }
}
