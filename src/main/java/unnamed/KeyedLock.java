package unnamed;

import java.util.ConcurrentModificationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Per-key fair lock that a thread holds from lock until unlock. Each thread tracks only one key,
 * the last one locked.
 */
public class KeyedLock {
    private static KeyedLock instance;

    /**
     * Использование ThreadLocal позволяет использовать между несколькими
     * экземплярами одного класса
     */
    private static ThreadLocal<Object> currentKey = new ThreadLocal<>();
    /**
     * Монитор для консистентности выделения и удаления блоков
     */
    private final Object lockMonitor = new Object();
    /**
     * Хранилище ключей и соответствующих им блоков
     */
    private final ConcurrentHashMap<Object, ReentrantLock> locksByKey;
    /**
     * Таймаут для получения блока в секундах
     */
    private int timeout;

    /**
     * Блокировщик на основе ключей
     * @param timeoutSeconds таймаут в секундах для попытки получить доступ к
     *                       блокировке. Если за указанное время блокировка не
     *                       будет захвачена, произойдет исключение (@throws ConcurrentModificationException)
     */
    private KeyedLock(int timeoutSeconds) {
        locksByKey = new ConcurrentHashMap<Object, ReentrantLock>();
        timeout = timeoutSeconds;
    }

    /**
     * Lazily creates the shared instance with a 30-second timeout.
     */
    public static synchronized KeyedLock getInstance() {
        if (instance == null) {
            instance = new KeyedLock(30);
        }
        return instance;
    }

    /**
     * Получение блокировки, соответствующей ключу {@code key}. Если таковой не существует,
     * она выделяется.
     *
     * @param key ключ для сохранения блока
     */
    public void lock(Object key) {
        // A null key takes no lock and leaves the thread's current key unchanged.
        if (key == null) {
            return;
        }
        ReentrantLock lock;
        // Lookup-or-insert happens under lockMonitor, the same monitor unlock holds when removing
        // entries.
        synchronized (lockMonitor) {
            ReentrantLock newLock = new ReentrantLock(true);
            ReentrantLock existingLock = locksByKey.putIfAbsent(key, newLock);
            lock = existingLock != null ? existingLock : locksByKey.get(key);
        }
        try {
            // Waits up to timeout seconds. A timeout throws ConcurrentModificationException, and
            // an interrupt becomes IllegalStateException.
            boolean isLocked = lock.tryLock(timeout, TimeUnit.SECONDS);
            if (!isLocked) {
                throw new ConcurrentModificationException(
                        "Entity synchronization concurrency lock timeout expired for item key: "
                                + key);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(
                    "Entity synchronization interrupted exception for item key: " + key);
        }
        // The entry may have been dropped before this thread acquired the lock; if so, take the
        // lock that the map holds now.
        if (locksByKey.get(key) != lock) {
            lock.unlock();
            lock(key);
            return;
        }
        // Recorded only after the lock is acquired. A later lock on another key replaces it.
        currentKey.set(key);
    }

    /**
     * Снятие блокировки, связанной с ключом
     */
    public void unlock() {
        // Clears the thread's key first, so a second unlock without a lock does nothing.
        Object key = currentKey.get();
        currentKey.remove();
        if (key == null) {
            return;
        }

        ReentrantLock lock = locksByKey.get(key);
        if (lock == null) {
            synchronized (lockMonitor) {
                locksByKey.remove(key);
            }
            return;
        }
        try {
            synchronized (lockMonitor) {
                // The map entry is dropped only when no thread is waiting. The lock is released in
                // finally either way.
                if (!lock.hasQueuedThreads()) {
                    locksByKey.remove(key);
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
