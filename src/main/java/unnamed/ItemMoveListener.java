/*
 * Receives the adapter positions of a dragged item's move, as PageDragCallback reports them.
 */
package unnamed;

public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
