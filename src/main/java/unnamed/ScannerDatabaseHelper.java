/*
 * Creates the scanner database at version 1. The file table holds folders and documents in one
 * tree linked through parent_id, and the page table holds the pages of documents. Triggers keep
 * derived data in step: deleting a file removes its pages and child rows, deletions close position
 * gaps, and page inserts, updates and deletes adjust file.size by the page sizes.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScannerDatabaseHelper extends SQLiteOpenHelper {

    public ScannerDatabaseHelper(Context context) {
        super(context, "scanner.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createSchema(SQLiteDatabase db) {
        // is_folder separates folders from documents, and position orders siblings under one
        // parent_id, which the delete trigger and the projection's ORDER BY position both rely on.
        db.execSQL("CREATE TABLE file ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "parent_id INTEGER NOT NULL DEFAULT 0,"
                + "title TEXT,"
                + "title_lower TEXT,"
                + "is_folder INTEGER NOT NULL DEFAULT 0,"
                + "position INTEGER NOT NULL DEFAULT 0,"
                + "size INTEGER NOT NULL DEFAULT 0,"
                + "creation_timestamp INTEGER NOT NULL DEFAULT 0,"
                + "password TEXT,"

                + "FOREIGN KEY (parent_id) REFERENCES file(_id) ON DELETE CASCADE"
                + ")");

        // Runs before each file row is removed, deleting the pages that name it as their document.
        db.execSQL("CREATE TRIGGER on_file_delete_pages BEFORE DELETE ON file BEGIN\n"
                + "DELETE FROM page WHERE document_id = OLD._id;\n"
                + "END;");

        // Deletes the rows whose parent_id is the file being removed.
        db.execSQL("CREATE TRIGGER on_file_delete_children BEFORE DELETE ON file BEGIN\n"
                + "DELETE FROM file WHERE parent_id = OLD._id;\n"
                + "END;");

        // Closes the gap among the remaining siblings: deleting position 2 out of positions 0 to 4
        // under one parent shifts 3 and 4 down to 2 and 3.
        db.execSQL("CREATE TRIGGER on_file_delete_position AFTER DELETE ON file BEGIN\n"
                + "UPDATE file SET position=position-1\n"
                + "WHERE position > OLD.position AND parent_id = OLD.parent_id;\n"
                + "END;");

        // processed is the column that f_processed in FileContract reads for each document's first
        // page.
        db.execSQL("CREATE TABLE page ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "document_id INTEGER NOT NULL,"
                + "position INTEGER NOT NULL DEFAULT 0,"
                + "format INTEGER NOT NULL DEFAULT 0,"
                + "original TEXT,"
                + "processed TEXT,"
                + "no_sign_processed TEXT,"
                + "color_mode INTEGER NOT NULL DEFAULT 0,"
                + "brightness INTEGER NOT NULL DEFAULT 0,"
                + "contrast INTEGER NOT NULL DEFAULT 0,"
                + "rotation INTEGER NOT NULL DEFAULT 0,"
                + "crop_data TEXT,"
                + "manual_mode INTEGER NOT NULL DEFAULT 0,"
                + "preset INTEGER NOT NULL DEFAULT 2,"
                + "size INTEGER NOT NULL DEFAULT 0,"
                + "signatures TEXT,"

                + "FOREIGN KEY (document_id) REFERENCES page(_id) ON DELETE CASCADE"
                + ")");

        // The same gap closing as for files, but within one document's pages.
        db.execSQL("CREATE TRIGGER on_page_delete_position AFTER DELETE ON page BEGIN\n"
                + "UPDATE page SET position=position-1\n"
                + "WHERE position > OLD.position AND document_id = OLD.document_id;\n"
                + "END;");

        // For example, inserting a page of size 300 into document 5 raises file 5's size by 300.
        db.execSQL("CREATE TRIGGER on_page_insert_size AFTER INSERT ON page BEGIN\n"
                + " UPDATE file SET size = size + NEW.size WHERE file._id = NEW.document_id;\n"
                + "END");

        // Subtracting and then adding covers any update: a size change from 300 to 200 nets -100,
        // moving a page from document 5 to 6 shifts 300 from 5 to 6, and an update of other
        // columns nets zero.
        db.execSQL("CREATE TRIGGER on_page_update_size AFTER UPDATE ON page BEGIN\n"
                + " UPDATE file SET size = size - OLD.size WHERE _id = OLD.document_id;\n"
                + " UPDATE file SET size = size + NEW.size WHERE _id = NEW.document_id;\n"
                + "END");

        // Takes a deleted page's size off its document's total.
        db.execSQL("CREATE TRIGGER on_page_delete_size AFTER DELETE ON page BEGIN\n"
                + " UPDATE file SET size = size - OLD.size WHERE _id = OLD.document_id;\n"
                + "END");
    }
}
