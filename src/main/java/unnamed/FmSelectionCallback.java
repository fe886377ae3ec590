package unnamed;

/**
 * Drag hooks: a swap of two positions, the drag gesture's start and end, and whether a document may be dropped onto another row.
 */
public interface FmSelectionCallback {

    void swapItems(int fromPosition, int toPosition);

    boolean isFolderDropEnabled();

    void onSelectionStarted();

    void onSelectionCleared();

}
