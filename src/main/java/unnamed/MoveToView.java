/*
 * Adds a setter for the selected folder to parent id access.
 */
package unnamed;

public interface MoveToView extends ParentIdProvider {
    void setParentId(long id);
}
