// Stand-in for a reflection library's deserialization components: what deserialized classes share, such as the storage manager.
package binding;

import storage.StorageManager;

public final class Components {
    public final StorageManager storageManager;

    public Components(StorageManager storageManager) {
        this.storageManager = storageManager;
    }
}
