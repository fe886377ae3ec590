/*
 * Wraps a page cursor and keeps two maps beside it: list position to row id, filled from the rows
 * at construction, and row id to selected flag. Moves and removals change only the position map,
 * so the order shown can differ from the cursor's, and selection follows ids rather than
 * positions. compactIds renumbers the positions to run from 0 without gaps.
 */
package unnamed;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.LongSparseArray;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.provider.BaseColumns;
import android.util.SparseLongArray;

public class SelectionCursorWrapper extends CursorWrapper {
    /**
     * Absent ids count as unselected; an id toggled off stays in the map with false.
     */
    private final LongSparseArray<Boolean> selectedStates = new LongSparseArray<>();
    private boolean selectionMode;
    /**
     * Not final, because compactIds swaps in a rebuilt map.
     */
    private SparseLongArray positionIds = new SparseLongArray();

    public SelectionCursorWrapper(Cursor cursor) {
        super(new PositionMappedCursor(cursor));
        // Walks the unwrapped cursor, numbering rows 0, 1, 2 in visit order through the shared
        // one-element counter.
        CursorRowUtils.forEachRow(cursor, false, IdCollectorTask.create(this, cursor, new int[]{0}));
    }

    void collectIds(Cursor cursor, int[] position) {
        final long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        positionIds.put(position[0]++, id);
    }

    public void setSelectionMode(boolean selectionMode) {
        // Selections are dropped only when the mode actually changes.
        if (this.selectionMode != selectionMode)
            selectedStates.clear();
        this.selectionMode = selectionMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public boolean toggleSelection(long id) {
        // The first toggle of an id returns true, the second false.
        boolean isSelected = !selectedStates.get(id, false);
        selectedStates.put(id, isSelected);
        return isSelected;
    }

    // Shifts the ids between the two positions by one, then puts the moved id at the target position.
    public void moveItem(int from, int to) {
        // Example: with ids A, B, C, D at 0 to 3, moving 1 to 3 gives A, C, D, B, and moving 3 to
        // 1 gives A, D, B, C. Every position between from and to must be mapped, as after
        // compactIds.
        if (from != to) {
            long id = positionIds.get(from);
            if (from > to)
                for (int i = from, j = 0; i > to; --i, ++j)
                    positionIds.put(from - j, positionIds.valueAt(positionIds.indexOfKey(from - j - 1)));
            else if (from < to)
                for (int i = from, j = 0; i < to; ++i, ++j)
                    positionIds.put(from + j, positionIds.valueAt(positionIds.indexOfKey(from + j + 1)));
            positionIds.put(to, id);
        }
    }

    public boolean isSelected(long id) {
        return selectedStates.get(id, false);
    }

    public PositionMappedCursor getPageCursor() {
        // The constructor always wraps a PositionMappedCursor, so the cast holds.
        return (PositionMappedCursor) getWrappedCursor();
    }

    public ArrayMap<Long, Integer> getSelectedIdPositions() {
        ArrayMap<Long, Integer> idPositions = new ArrayMap<>();
        for (int i = 0; i < selectedStates.size(); ++i) {
            if (selectedStates.valueAt(i)) {
                long id = selectedStates.keyAt(i);
                // Reports each selected id with its current position; ids set to false are left
                // out.
                idPositions.put(id, positionIds.keyAt(positionIds.indexOfValue(id)));
            }
        }
        return idPositions;
    }

    public void clearSelection() {
        selectedStates.clear();
    }

    public void removeId(long id) {
        int position = positionIds.indexOfValue(id);
        positionIds.removeAt(position);
    }

    /**
     * SparseLongArray keeps its keys sorted, so the order is kept: positions 0, 2, 5 become 0, 1,
     * 2.
     */
    public void compactIds() {
        SparseLongArray ids = new SparseLongArray(positionIds.size());
        for (int i = 0; i < positionIds.size(); ++i) {
            ids.put(i, positionIds.valueAt(i));
        }
        positionIds = ids;
    }

    /**
     * Returns the live map, so the caller's changes change the selection.
     */
    public LongSparseArray<Boolean> getSelectedStates() {
        return selectedStates;
    }

    /**
     * Copies the entries, so later changes to states do not affect this wrapper.
     */
    public void restoreSelectedStates(LongSparseArray<Boolean> states) {
        selectedStates.clear();
        for (int i = 0; i < states.size(); ++i) {
            selectedStates.put(states.keyAt(i), states.valueAt(i));
        }
    }
}
