/*
 * Runs ContentResolver.query on the app's resolver as a DataTask; every argument is stored at
 * construction and passed through unchanged when the task runs.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import com.belrelix.common.impl.application.App;

public class QueryTask extends DataTask<Cursor> {

    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    public QueryTask(Uri uri, String[] projection, String selection, String[] selectionArgs,
                     String sortOrder) {
        super(Cursor.class);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /**
     * query may return null, and a returned Cursor belongs to the caller, who has to close it.
     */
    @Override
    public Cursor loadDataFromNetwork() throws Exception {
        return App.get().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
