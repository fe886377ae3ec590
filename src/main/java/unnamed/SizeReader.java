/*
 * Runnable that copies the "size" column of the cursor's current row, read as a long, into slot 0
 * of the caller's array.
 */
package unnamed;

import android.database.Cursor;

final class SizeReader implements Runnable {
	private final long[] sizes;
	private final Cursor cursor;
	
	private SizeReader(long[] sizesOut, Cursor cursor) {
		sizes = sizesOut;
		this.cursor = cursor;
	}
	
	public static Runnable create(long[] sizesOut, Cursor cursor) {
		return new SizeReader(sizesOut, cursor);
	}
	
	@Override
	public void run() {
		sizes[0] = cursor.getLong(cursor.getColumnIndex("size"));
	}
};
