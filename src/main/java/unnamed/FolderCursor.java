package unnamed;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

/**
 * Folder rows behind one fixed leading row that stands for the root (_id 0, other columns null),
 * so position 0 is the root and position n the folder at n - 1.
 */
public class FolderCursor extends MergeCursor {

    public FolderCursor(Cursor folders) {
        super(new Cursor[]{rootRow(folders.getColumnNames()), folders});
    }

    private static Cursor rootRow(String[] columns) {
        MatrixCursor root = new MatrixCursor(columns, 1);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if ("_id".equals(columns[i])) {
                row[i] = 0L;
            }
        }
        root.addRow(row);
        return root;
    }
}
