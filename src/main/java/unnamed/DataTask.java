package unnamed;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.RetryPolicy;

public abstract class DataTask<DATA> extends SpiceRequest<DATA> {

    public DataTask(Class<DATA> type) {
        super(type);
        // Starts with no retry policy, so a failed task is not run again.
        setRetryPolicy((RetryPolicy) null);
    }
}
