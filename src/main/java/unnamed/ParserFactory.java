package unnamed;

import android.app.Application;

import java.util.List;

/**
 * Each persister it creates gets its own LruStore sized by maxCount.
 */
public class ParserFactory extends PersisterFactory {

    private final int maxCount;

    public ParserFactory(Application application, List<Class<?>> classes, int maxCount) {
        super(application, classes);
        this.maxCount = maxCount;
    }

    @Override
    public <DATA> Persister<DATA> createPersister(Class<DATA> type) throws PersisterCreationException {
        // A new store is made per call, so persisters for different types never share entries.
        return new LruPersister<DATA>(type, new LruStore<>(maxCount)) {
            // Without a key the data is returned without being saved.
            @Override
            public DATA saveData(DATA data, Object value) throws CacheSaveException {
                return value != null ? super.saveData(data, value) : data;
            }
        };
    }
}
