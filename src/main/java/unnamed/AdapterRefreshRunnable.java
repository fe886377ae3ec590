/*
 * Wraps a call to the adapter's refreshItems in a Runnable, so an item refresh can be posted or
 * scheduled rather than run inline.
 */
package unnamed;

import com.belrelix.common.impl.fragment.fm.ScannerBaseFmAdapter;

public final class AdapterRefreshRunnable implements Runnable {

    private final ScannerBaseFmAdapter adapter;

    private AdapterRefreshRunnable(ScannerBaseFmAdapter adapter) {
        this.adapter = adapter;
    }

    public static Runnable create(ScannerBaseFmAdapter adapter) {
        return new AdapterRefreshRunnable(adapter);
    }

    @Override
    public void run() {
        adapter.refreshItems();
    }
}
