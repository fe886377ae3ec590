package unnamed;

/**
 * Reports selection changes with the selected count and the total adapter count.
 */
public interface FmSelectionCallback {

    void onSelectionChanged(int selCount, int adapterCount);

    boolean hasSelection();

    void startSelection();

    void stopSelection();

}
