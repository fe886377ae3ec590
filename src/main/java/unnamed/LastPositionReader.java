/*
 * Runnable that writes the "position" column of the cursor's current row into slot 0 of the
 * caller's array; MovePageToFolderTask runs it on rows sorted by position descending.
 */
package unnamed;

import android.database.Cursor;

final class LastPositionReader implements Runnable {
	private final int[] positions;
	private final Cursor cursor;
	
	private LastPositionReader(int[] positionOut, Cursor cursor) {
		positions = positionOut;
		this.cursor = cursor;
	}
	
	public static Runnable create(int[] positionOut, Cursor cursor) {
		return new LastPositionReader(positionOut, cursor);
	}
	
	@Override
	public void run() {
		positions[0] = cursor.getInt(cursor.getColumnIndex("position"));
	}
};
