/*
 * Runnable that copies the "position" column of the cursor's current row into slot 0 of the
 * caller's array; CreateFolderAndMoveTask uses it for the target's position.
 */
package unnamed;

import android.database.Cursor;

final class PositionReader implements Runnable {
	private final int[] positions;
	private final Cursor cursor;
	
	private PositionReader(int[] positionsOut, Cursor cursor) {
		positions = positionsOut;
		this.cursor = cursor;
	}
	
	public static Runnable create(int[] positionsOut, Cursor cursor) {
		return new PositionReader(positionsOut, cursor);
	}
	
	@Override
	public void run() {
		positions[0] = cursor.getInt(cursor.getColumnIndex("position"));
	}
};
