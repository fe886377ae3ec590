/*
 * Runs a list of ContentProviderOperations as one ContentResolver.applyBatch call against a fixed
 * provider authority, as a DataTask that yields one result per operation.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;

import com.belrelix.common.impl.application.App;

import java.util.ArrayList;

public class ApplyBatchTask extends DataTask<ContentProviderResult[]> {

    private final ArrayList<ContentProviderOperation> operations;

    public ApplyBatchTask(ArrayList<ContentProviderOperation> operations) {
        super(ContentProviderResult[].class);
        this.operations = operations;
    }

    /**
     * No network is involved, and provider exceptions propagate to the caller.
     */
    @Override
    public ContentProviderResult[] loadDataFromNetwork() throws Exception {
        return App.get().getContentResolver().applyBatch("com.belrelix.iscanner.pro.provider", operations);
    }
}
