/*
 * Every move call goes through moveToPosition, which looks the position up in an index array and
 * then moves the wrapped cursor to the mapped row. getCount and getPosition report the mapped
 * view, not the wrapped cursor. The constructor calls buildIndex to reset the map to identity;
 * call it again after the wrapped data changes, because moveItem and removePositions edit only the
 * map.
 */
package unnamed;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;

/**
 * Cursor wrapper that exposes the wrapped rows through a position map,
 * so rows can be reordered or hidden without requerying.
 */
public class PositionMappedCursor extends CursorWrapper {

    /**
     * indices[i] is the wrapped-cursor row shown at position i, and the array's length is the
     * visible count.
     */
    private int[] indices;
    /**
     * This position is tracked separately, because the wrapped cursor's own position is the mapped
     * row.
     */
    private int position = -1;

    public PositionMappedCursor(Cursor cursor) {
        super(cursor);
        buildIndex();
    }

    public void moveItem(int oldPos, int newPos) {
        if (newPos < 0) {
            return;
        }
        // Moves one entry and shifts the entries between by one place: on [0,1,2,3], moveItem(0,2)
        // gives [1,2,0,3] and moveItem(3,1) gives [0,3,1,2]. The current position is left as it
        // was.
        if (oldPos < newPos) {
            int tmp = indices[oldPos];
            System.arraycopy(indices, oldPos + 1, indices, oldPos, newPos - oldPos);
            indices[newPos] = tmp;
        } else if (oldPos > newPos) {
            int tmp = indices[oldPos];
            System.arraycopy(indices, newPos, indices, newPos + 1, oldPos - newPos);
            indices[newPos] = tmp;
        }
    }

    @Override
    public boolean moveToPosition(int pos) {
        // An out-of-range position returns false and leaves the cursor before the first or after the last entry.
        if (pos >= 0 && pos < indices.length) {
            position = pos;
            return super.moveToPosition(indices[pos]);
        }
        position = pos < 0 ? -1 : indices.length;
        return false;
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        // With no rows this asks for position -1 and returns false.
        return moveToPosition(getCount() - 1);
    }

    @Override
    public boolean moveToNext() {
        // The step is taken from this cursor's mapped position, not from the wrapped cursor's row.
        return moveToPosition(this.position + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(this.position - 1);
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(this.position + offset);
    }

    @Override
    public int getCount() {
        return indices.length;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    public void removePositions(int[] removePositions) {
        // Sorts the caller's array in place, then compacts the map and keeps only the positions
        // not listed: [0,1,2,3,4] with {3,1} becomes [0,2,4]. The positions are slots in the
        // current map, so after a moveItem they name visible slots. Duplicate and out-of-range
        // entries have no effect.
        Arrays.sort(removePositions);

        int i = 0;
        for (int j = 0; j < this.indices.length; j++) {
            if (Arrays.binarySearch(removePositions, j) < 0) {
                this.indices[i++] = this.indices[j];
            }
        }
        this.indices = Arrays.copyOf(this.indices, i);
    }

    public void buildIndex() {
        // Identity map over every wrapped row: position i reads row i.
        indices = new int[getWrappedCursor().getCount()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
    }
}
