/*
 * Runs ContentResolver.update on the app's resolver as a DataTask, with the URI, values, selection
 * and arguments fixed at construction.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import com.belrelix.common.impl.application.App;

public class UpdateTask extends DataTask<Integer> {

    private final Uri uri;
    private final ContentValues values;
    private final String selection;
    private final String[] selectionArgs;

    public UpdateTask(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        super(Integer.class);
        this.uri = uri;
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * Yields the row count the provider reports as updated; provider exceptions propagate to the
     * caller.
     */
    @Override
    public Integer loadDataFromNetwork() throws Exception {
        return App.get().getContentResolver().update(uri, values, selection, selectionArgs);
    }
}
