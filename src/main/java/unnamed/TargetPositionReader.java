/*
 * Runnable that copies the "position" column of the cursor's current row into slot 0 of the
 * caller's array; SwapPagesTask uses it for the second file's position.
 */
package unnamed;

import android.database.Cursor;

final class TargetPositionReader implements Runnable {
	private final int[] positions;
	private final Cursor cursor;
	
	private TargetPositionReader(int[] positionKeeper, Cursor cursor) {
		positions = positionKeeper;
		this.cursor = cursor;
	}
	
	public static Runnable create(int[] positionKeeper, Cursor cursor) {
		return new TargetPositionReader(positionKeeper, cursor);
	}
	
	@Override
	public void run() {
		positions[0] = cursor.getInt(cursor.getColumnIndex("position"));
	}
};
