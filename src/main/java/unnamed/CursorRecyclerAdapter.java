package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Binds RecyclerView items to cursor rows, taking each item id from the "_id" column.
 */
public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DataSetObserver changeObserver;
    private Cursor cursor;
    private Context context;
    private int idColumn;
    /**
     * False when there is no cursor or the observer has seen it invalidated; the item count is 0
     * while it is false.
     */
    boolean dataValid;

    public CursorRecyclerAdapter(Context context) {
        this(context, null, false);
    }

    public CursorRecyclerAdapter(Context context, Cursor c) {
        this(context, c, false);
    }

    public CursorRecyclerAdapter(Context context, Cursor c, boolean registerChangeObserver) {
        this.context = context;
        cursor = c;
        dataValid = c != null;
        // getColumnIndex returns -1 when "_id" is missing. Cursors passed to swapCursor must have
        // the column.
        idColumn = dataValid ? cursor.getColumnIndex("_id") : -1;

        // Only an adapter built with the flag watches its cursor, and it also watches every cursor
        // swapped in later.
        if (registerChangeObserver) {
            changeObserver = new CursorChangeObserver();
        } else {
            changeObserver = null;
        }

        if (cursor != null && registerChangeObserver) {
            cursor.registerDataSetObserver(changeObserver);
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns id 0 when there is no valid data or the position cannot be reached.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        }
        return 0;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // stable ids are always enabled, whatever is requested
        super.setHasStableIds(true);
    }

    public abstract void bindView(VH holder, Cursor cursor);

    public void bindViewWithPayloads(VH holder, Cursor cursor, List<Object> payloads) {
        bindView(holder, cursor);
    }

    /**
     * The shared cursor is moved to the position first, so bindView reads that row. Payloads are
     * null when the two-argument overload is called.
     */
    @Override
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        bindViewWithPayloads(holder, cursor, payloads);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, null);
    }

    public Cursor swapCursor(Cursor newCursor) {
        return swapCursorAndNotify(newCursor, true);
    }

    /**
     * Swaps cursors between the currently bound cursor and
     * the new cursor passed in as an argument. The replaced
     * cursor is returned. It is the caller's responsibility
     * to close the unused cursor.
     *
     * @param newCursor the cursor to bind
     * @param notify whether to notify observers about the change
     * @return the replaced cursor, or null if the same cursor was passed
     */
    public Cursor swapCursorAndNotify(Cursor newCursor, boolean notify) {
        // Passing the current cursor changes nothing and sends no notification. It returns null,
        // so the caller does not close a cursor still in use.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // Unregistering from the old cursor stops its later changes from refreshing this adapter.
        if (oldCursor != null && changeObserver != null) {
            oldCursor.unregisterDataSetObserver(changeObserver);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (changeObserver != null) {
                cursor.registerDataSetObserver(changeObserver);
            }
            // Throws if the new cursor has no "_id" column.
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            // notify the observers about the new cursor
            if (notify) {
                notifyDataSetChanged();
            }
        } else {
            idColumn = -1;
            dataValid = false;
            // notify the observers about the lack of a data set
            if (notify) {
                notifyDataSetChanged();
            }
        }
        return oldCursor;
    }

    /**
     * Mirrors the cursor's validity and refreshes the whole list on every change.
     */
    class CursorChangeObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
