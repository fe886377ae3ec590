package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the push service's registry (not served): keeps the names registered on this
 * device and sends nothing.
 */
public class PushRegistry {

    private static final PushRegistry instance = new PushRegistry();
    private final Set<String> registered = new LinkedHashSet<>();

    public static PushRegistry getInstance() {
        return instance;
    }

    public synchronized void register(String name) {
        registered.add(name);
    }

    public synchronized boolean isRegistered(String name) {
        return registered.contains(name);
    }
}
