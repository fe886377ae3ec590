package unnamed;

import android.util.SparseArray;

public abstract class CloudStorages {

    // keyed by storage type: 0 Google Drive, 1 Evernote, 2 Dropbox
    protected final SparseArray<CloudStorage> storages = new SparseArray<>();

    private final CloudStorage.StorageHost host;

    public CloudStorages(CloudStorage.StorageHost host) {
        this.host = host;
        registerStorages();
    }

    /**
     * Storages are registered only while ReviewController reports active. Otherwise the map
     * stays empty and no storage exists. The licence answer may come after construction, so this
     * runs again on each use; it returns true when it has just registered them.
     */
    protected boolean registerStorages() {
        if (storages.size() == 0 && ReviewController.isActive()) {
            storages.put(0, new GoogleDriveStorage(host));
            storages.put(1, new EvernoteStorage(host));
            storages.put(2, new DropboxStorage(host));
            return true;
        }
        return false;
    }

    public void prepare(int file, DataTask<TrackingStringMap> callback) {
        if (!ReviewController.isActive()) {
            ViewPagerHelper.init();
        }
    }

}
