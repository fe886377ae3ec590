/*
 * Runnable that copies the current row's "position" into slot 0 and its "size" into slot 1 of the
 * caller's long array; position is read as int and widened.
 */
package unnamed;

import android.database.Cursor;

final class PositionAndSizeReader implements Runnable {
	private final long[] data;
	private final Cursor cursor;
	
	private PositionAndSizeReader(long[] dataOut, Cursor cursor) {
		data = dataOut;
		this.cursor = cursor;
	}
	
	public static Runnable create(long[] dataOut, Cursor cursor) {
		return new PositionAndSizeReader(dataOut, cursor);
	}
	
	@Override
	public void run() {
		data[0] = cursor.getInt(cursor.getColumnIndex("position"));
		data[1] = cursor.getLong(cursor.getColumnIndex("size"));
	}
};
