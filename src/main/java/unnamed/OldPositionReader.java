/*
 * Runnable that copies the "position" column of the cursor's current row into slot 0 of the
 * caller's array; MovePageToFolderTask uses it to keep a file's position before moving it.
 */
package unnamed;

import android.database.Cursor;

final class OldPositionReader implements Runnable {
	private final int[] positions;
	private final Cursor cursor;
	
	private OldPositionReader(int[] positionOut, Cursor cursor) {
		positions = positionOut;
		this.cursor = cursor;
	}
	
	public static Runnable create(int[] positionOut, Cursor cursor) {
		return new OldPositionReader(positionOut, cursor);
	}
	
	@Override
	public void run() {
		positions[0] = cursor.getInt(cursor.getColumnIndex("position"));
	}
};
