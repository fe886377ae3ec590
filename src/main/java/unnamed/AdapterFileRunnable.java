/*
 * Defers a file tap as a Runnable: when run, it passes the captured file to the adapter's
 * handleFileClick, so the click can be posted or queued instead of handled at once.
 */
package unnamed;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;

public final class AdapterFileRunnable implements Runnable {

    private final ScannerBaseFmAdapter adapter;
    private final FmFile file;

    private AdapterFileRunnable(ScannerBaseFmAdapter adapter, FmFile file) {
        this.adapter = adapter;
        this.file = file;
    }

    /**
     * Returns the plain Runnable type, so callers depend only on run().
     */
    public static Runnable create(ScannerBaseFmAdapter adapter, FmFile file) {
        return new AdapterFileRunnable(adapter, file);
    }

    @Override
    public void run() {
        adapter.handleFileClick(file);
    }
}
