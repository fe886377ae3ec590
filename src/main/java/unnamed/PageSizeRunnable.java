/*
 * Measures one page row per run: it adds the row's byte size to a running total, scales its
 * processed height to the list's page height and caps it at 300 dp, records that height by
 * processed file name, and appends a scroll range after the previous one. The one-element arrays
 * carry state between rows, so one instance is run once per row, with the cursor moved to that row
 * first.
 */
package unnamed;

import android.database.Cursor;
import android.util.SparseArray;

import com.belrelix.common.core.widget.RecyclerScrollIndicatorView;

import java.util.HashMap;

final class PageSizeRunnable implements Runnable {
    private final long[] totalSize;
    private final Cursor cursor;
    private final int maxHeight;
    private final HashMap heightsByName;
    private final int[] offsets;
    private final int spacing;
    private final int[] indexes;
    private final int firstPadding;
    private final SparseArray rects;

    private PageSizeRunnable(long[] totalSize, Cursor cursor, int maxHeight, HashMap heightsByName, int[] offsets, int spacing, int[] indexes, int firstPadding, SparseArray rects) {
        this.totalSize = totalSize;
        this.cursor = cursor;
        this.maxHeight = maxHeight;
        this.heightsByName = heightsByName;
        this.offsets = offsets;
        this.spacing = spacing;
        this.indexes = indexes;
        this.firstPadding = firstPadding;
        this.rects = rects;
    }

    public static Runnable create(long[] totalSize, Cursor cursor, int maxHeight, HashMap heightsByName, int[] offsets, int spacing, int[] indexes, int firstPadding, SparseArray rects) {
        return new PageSizeRunnable(totalSize, cursor, maxHeight, heightsByName, offsets, spacing, indexes, firstPadding, rects);
    }

    @Override
    public void run() {
        totalSize[0] += cursor.getLong(cursor.getColumnIndex("size"));
        int w = cursor.getInt(cursor.getColumnIndex("l_processed_width"));
        int h = cursor.getInt(cursor.getColumnIndex("l_processed_height"));
        // A 1000 by 1500 page with maxHeight 400 gives 1500 / 1000 × 400 = 600 before the cap; a
        // zero width gives the cap, or 0 when both sides are zero.
        int height = (int) ((float)h / w * maxHeight);
        height = Math.min(height, ViewUtils.dpToPxTruncated(300));
        String fileName = cursor.getString(cursor.getColumnIndex("processed"));
        heightsByName.put(fileName, height);
        // With offset 0, spacing 8, height 200 and firstPadding 16 the first range is 0 to 224; a
        // next row of height 200 ends at 432, and the last row gets one extra spacing.
        int end = offsets[0] + spacing + height;
        end += indexes[0] == 0 ? firstPadding : 0;
        end += indexes[0] == cursor.getCount() - 1 ? spacing : 0;
        rects.put(indexes[0]++, new RecyclerScrollIndicatorView.Range(offsets[0], end));
        offsets[0] = end;
    }
}
