package unnamed;

import android.content.Intent;

public class FragmentGroup extends CloudStorages {

    public FragmentGroup(CloudStorage.StorageHost storageHost) {
        super(storageHost);
    }

    /**
     * Applies to every storage in the map, in index order.
     */
    public void startAll() {
        for (int i1 = 0; i1 < storages.size(); i1++) {
            this.storages.valueAt(i1).start();
        }
    }

    public void stopAll() {
        for (int i = 0; i < storages.size(); i++) {
            this.storages.valueAt(i).stop();
        }
    }

    @Override
    public void prepare(int storageType, DataTask<TrackingStringMap> resultTask) {
        super.prepare(storageType, resultTask);

        // Loads into resultTask after the superclass prepares. An unknown storage type is skipped.
        CloudStorage dropbox = storages.get(storageType);
        if (dropbox != null) {
            dropbox.load(resultTask);
        }
    }

    /**
     * Forwards every activity result, unfiltered, to every storage.
     */
    public void dispatchActivityResult(int i, int i1, Intent intent) {
        for (int i2 = 0; i2 < storages.size(); i2++) {
            this.storages.valueAt(i2).onActivityResult(i, i1, intent);
        }
    }

    /**
     * False for an unknown storage type as well as for an unauthorized one.
     */
    public boolean isFragmentActive(int i) {
        CloudStorage storage = storages.get(i);
        return storage != null && storage.isAuthorized();
    }

    /**
     * Starts authorization for that storage. Unknown types are ignored.
     */
    public void pauseFragment(int i) {
        CloudStorage storage = this.storages.get(i);
        if (storage != null) {
            storage.authorize();
        }
    }

    /**
     * Logs that storage out. Unknown types are ignored.
     */
    public void destroyFragment(int i) {
        CloudStorage storage = this.storages.get(i);
        if (storage != null) {
            storage.logout();
        }
    }
}
