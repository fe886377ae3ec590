/*
 * Runs ContentResolver.delete on the app's resolver as a DataTask, yielding the number of rows the
 * provider reports deleted.
 */
package unnamed;

import android.net.Uri;

import com.belrelix.common.impl.application.App;

public class DeleteTask extends DataTask<Integer> {

    private final Uri uri;
    private final String selection;
    private final String[] selectionArgs;

    public DeleteTask(Uri uri, String selection, String[] selectionArgs) {
        super(Integer.class);
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * The selection and its arguments are passed as given, null included, and what they match is
     * up to the provider.
     */
    @Override
    public Integer loadDataFromNetwork() throws Exception {
        return App.get().getContentResolver().delete(uri, selection, selectionArgs);
    }
}
