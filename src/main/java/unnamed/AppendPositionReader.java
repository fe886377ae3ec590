/*
 * Runnable that copies the "position" column of the cursor's current row into slot 0 of the
 * caller's array, so the value can leave a callback that returns nothing.
 */
package unnamed;

import android.database.Cursor;

final class AppendPositionReader implements Runnable {
	private final int[] positions;
	private final Cursor cursor;
	
	private AppendPositionReader(int[] last, Cursor cursor) {
		positions = last;
		this.cursor = cursor;
	}
	
	public static Runnable create(int[] last, Cursor cursor) {
		return new AppendPositionReader(last, cursor);
	}
	
	@Override
	public void run() {
		positions[0] = cursor.getInt(cursor.getColumnIndex("position"));
	}
};
