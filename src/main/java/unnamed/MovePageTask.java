package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.belrelix.common.impl.application.App;

/**
 * Moves one page of a document to the position that another page of it holds, shifting the pages
 * between them by one (the provider's page modifyPosition update). Sent for each step of a drag in
 * the page list.
 */
public class MovePageTask extends DataTask<Integer> {

    private final long documentId;
    private final long fromId;
    private final long toId;

    public MovePageTask(long documentId, long fromId, long toId) {
        super(Integer.class);
        this.documentId = documentId;
        this.fromId = fromId;
        this.toId = toId;
    }

    @Override
    public Integer loadDataFromNetwork() throws Exception {
        int result;
        // Moves of one drag arrive one after another; each reads the positions the previous one
        // left, so they must not overlap.
        synchronized (MovePageTask.class) {
            int fromPosition = readPosition(fromId);
            int toPosition = readPosition(toId);
            result = new UpdateTask(PageContract.PageUris.modifyPositionUri(documentId, fromId, fromPosition, toPosition),
                    new ContentValues(), null, null).loadDataFromNetwork();
        }
        // The cached document still has the old page order.
        App.get().getComponent().getParser().removeDataFromCache(Folder.class, documentId);
        return result;
    }

    private int readPosition(long pageId) throws Exception {
        final int[] position = {-1};
        final Cursor cursor = new QueryTask(PageContract.pageUri, new String[]{"position"}, "_id=? AND document_id=?",
                new String[]{String.valueOf(pageId), String.valueOf(documentId)}, null).loadDataFromNetwork();
        CursorRowUtils.forFirstRow(cursor, true, () -> position[0] = cursor.getInt(0));
        if (position[0] == -1) {
            throw new IllegalStateException("No page " + pageId + " in document " + documentId);
        }
        return position[0];
    }
}
