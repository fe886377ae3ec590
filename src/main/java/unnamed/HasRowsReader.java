/*
 * Runnable that stores in slot 0 of the caller's array whether the cursor has any rows, read
 * through getCount rather than a column value.
 */
package unnamed;

import android.database.Cursor;

final class HasRowsReader implements Runnable {
	private final boolean[] flags;
	private final Cursor cursor;
	
	private HasRowsReader(boolean[] hasRows, Cursor cursor) {
		flags = hasRows;
		this.cursor = cursor;
	}
	
	public static Runnable create(boolean[] hasRows, Cursor cursor) {
		return new HasRowsReader(hasRows, cursor);
	}
	
	@Override
	public void run() {
		flags[0] = cursor.getCount() > 0;
	}
};
