/*
 * Cursor wrapper that adds an optional header row ahead of the data and tracks selected row ids.
 * The wrapped cursor is a PositionMappedCursor; while the header is shown, getCount adds one and
 * moveToPosition shifts later positions back by one. Selection maps each row id to its folder flag
 * and is cleared whenever selection mode is set.
 */
package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.LinkedHashMap;

public class SelectableCursorWrapper extends CursorWrapper {

    private final boolean keepOpen;
    /**
     * Insertion-ordered, so ids come back in the order they were selected.
     */
    private final LinkedHashMap<Long, Boolean> selectedIds = new LinkedHashMap<>();
    private boolean selectionMode;
    private boolean headerShown;

    public SelectableCursorWrapper(Cursor cursor, boolean keepOpen) {
        super(new PositionMappedCursor(cursor));
        this.keepOpen = keepOpen;
    }

    @Override
    public int getCount() {
        // For example, 10 data rows report 11 while the header is shown.
        return headerShown ? super.getCount() + 1 : super.getCount();
    }

    @Override
    public boolean moveToPosition(int position) {
        // Position 0 is not shifted, so with the header shown positions 0 and 1 both land on the
        // first data row, and position 5 reads row 4.
        return super.moveToPosition(toPosition(position));
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // Entering or leaving selection mode drops the current selection.
        selectedIds.clear();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setHeaderShown(boolean headerShown) {
        this.headerShown = headerShown;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    /**
     * Returns the new state: true if the id was just added, false if it was removed.
     */
    public boolean toggleSelection(long id, boolean isFolder) {
        if (selectedIds.containsKey(id)) {
            selectedIds.remove(id);
            return false;
        } else {
            selectedIds.put(id, isFolder);
            return true;
        }
    }

    public boolean isSelected(long id) {
        return selectedIds.containsKey(id);
    }

    public PositionMappedCursor getInnerCursor() {
        return (PositionMappedCursor) getWrappedCursor();
    }

    // the header row occupies position 0, so later rows shift back by one
    private int toPosition(int position) {
        return headerShown && position > 0 ? position - 1 : position;
    }

    public LinkedHashMap<Long, Boolean> getSelectedIds() {
        // Returns the live map, so changes made by the caller alter the selection.
        return selectedIds;
    }

    public void setSelectedIds(LinkedHashMap<Long, Boolean> ids) {
        selectedIds.clear();
        // Copies the entries into the existing map instead of keeping the caller's map.
        selectedIds.putAll(ids);
    }
}
