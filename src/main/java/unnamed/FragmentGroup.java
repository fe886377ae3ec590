/*
 * Extends CloudStorages with a started flag that keeps the registered storages running while the
 * group is started. Each lookup by storage type first calls ensureStorages, so storages registered
 * late are started when the group is already running. prepare, isFragmentActive, pauseFragment and
 * destroyFragment then act on the storage for that key. When no storage is registered for the key,
 * they do nothing, or return false in the case of isFragmentActive.
 */
package unnamed;

import android.content.Intent;

public class FragmentGroup extends CloudStorages {

    private boolean started;

    public FragmentGroup(CloudStorage.StorageHost storageHost) {
        super(storageHost);
    }

    /**
     * Registers the storages once licensed; storages registered while the group is started are
     * started at once.
     */
    private void ensureStorages() {
        // When registerStorages reports a change while started, start is called on every storage,
        // including ones already running.
        if (registerStorages() && started) {
            for (int i = 0; i < storages.size(); i++) {
                this.storages.valueAt(i).start();
            }
        }
    }

    public void startAll() {
        started = true;
        // The return value is ignored because the loop below starts every registered storage
        // regardless.
        registerStorages();
        for (int i1 = 0; i1 < storages.size(); i1++) {
            this.storages.valueAt(i1).start();
        }
    }

    public void stopAll() {
        started = false;
        for (int i = 0; i < storages.size(); i++) {
            this.storages.valueAt(i).stop();
        }
    }

    @Override
    public void prepare(int storageType, DataTask<TrackingStringMap> resultTask) {
        super.prepare(storageType, resultTask);
        ensureStorages();

        // The storage is looked up after super.prepare and ensureStorages, so one registered by
        // those calls is found.
        CloudStorage dropbox = storages.get(storageType);
        if (dropbox != null) {
            // With no storage for storageType, the result task is not loaded here.
            dropbox.load(resultTask);
        }
    }

    public void dispatchActivityResult(int i, int i1, Intent intent) {
        for (int i2 = 0; i2 < storages.size(); i2++) {
            // Every registered storage receives every activity result, with the same three
            // arguments.
            this.storages.valueAt(i2).onActivityResult(i, i1, intent);
        }
    }

    public boolean isFragmentActive(int i) {
        ensureStorages();
        CloudStorage storage = storages.get(i);
        // False both when no storage exists for the key and when it exists but reports no
        // authorization.
        return storage != null && storage.isAuthorized();
    }

    public void pauseFragment(int i) {
        ensureStorages();
        CloudStorage storage = this.storages.get(i);
        if (storage != null) {
            // Calls authorize on the storage for that key; unknown keys are ignored.
            storage.authorize();
        }
    }

    public void destroyFragment(int i) {
        ensureStorages();
        CloudStorage storage = this.storages.get(i);
        if (storage != null) {
            // Calls logout on the storage for that key; unknown keys are ignored.
            storage.logout();
        }
    }
}
