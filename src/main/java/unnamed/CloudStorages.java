package unnamed;

import android.util.SparseArray;

public abstract class CloudStorages {

    // keyed by storage type: 0 Google Drive, 1 Evernote, 2 Dropbox
    protected final SparseArray<CloudStorage> storages = new SparseArray<>();

    public CloudStorages(CloudStorage.StorageHost host) {
        // Storages are registered only while ReviewController reports active. Otherwise the map
        // stays empty and no storage exists.
        if (ReviewController.isActive()) {
            storages.put(0, new GoogleDriveStorage(host));
            storages.put(1, new EvernoteStorage(host));
            storages.put(2, new DropboxStorage(host));
        }
    }

    public void prepare(int file, DataTask<TrackingStringMap> callback) {
        if (!ReviewController.isActive()) {
            ViewPagerHelper.init();
        }
    }

}
