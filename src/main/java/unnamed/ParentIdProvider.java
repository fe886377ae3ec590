package unnamed;

/**
 * Exposes the id of the currently selected parent folder.
 */
public interface ParentIdProvider {
    long getParentId();
}
