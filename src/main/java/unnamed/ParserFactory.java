/*
 * ObjectPersisterFactory for a fixed list of classes that gives each requested type a new
 * in-memory LruCacheObjectPersister. Each persister has its own LruCache capped at maxCount
 * entries, so types never share entries or capacity.
 */
package unnamed;

import android.app.Application;

import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.ObjectPersisterFactory;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

import java.util.List;

public class ParserFactory extends ObjectPersisterFactory {

    /**
     * Per-type cache capacity; ClassListModule passes 1024 for read types and 1 for write types.
     */
    private final int maxCount;

    public ParserFactory(Application application, List<Class<?>> classes, int maxCount) {
        super(application, classes);
        this.maxCount = maxCount;
    }

    @Override
    public <DATA> ObjectPersister<DATA> createObjectPersister(Class<DATA> type) throws CacheCreationException {
        // A fresh LruCache is built on every call, so two persisters never share storage.
        return new LruCacheObjectPersister<DATA>(type, new LruCache<>(maxCount)) {
            // Without a key the data is returned without being saved.
            @Override
            public DATA saveDataToCacheAndReturnData(DATA data, Object value) throws CacheSavingException {
                return value != null ? super.saveDataToCacheAndReturnData(data, value) : data;
            }
        };
    }
}
