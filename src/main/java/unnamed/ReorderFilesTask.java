/*
 * Rewrites the position column of every row under one parent in the file provider so that the
 * stored order matches a chosen sort. It queries the children, turns each row into a FileEntry,
 * sorts them with a comparator that puts folders first, and applies a single batch of updates that
 * numbers the entries from 1.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReorderFilesTask extends DataTask<Void> {
    /**
     * 2 sorts by creation time, newest first. 3 sorts by size, smallest first. Any other value
     * sorts by title.
     */
    private final int sortMode;
    private final long parentId;

    public ReorderFilesTask(int sortMode, long parentId) {
        super(Void.class);
        this.sortMode = sortMode;
        this.parentId = parentId;
    }

    @Override
    public Void loadDataFromNetwork() throws Exception {
        FileEntry.EntryComparator entryComparator;
        switch (sortMode) {
            case 2:
                entryComparator = new FileEntry.DateComparator();
                break;
            case 3:
                entryComparator = new FileEntry.SizeComparator();
                break;
            default:
                entryComparator = new FileEntry.NameComparator();
                break;
        }
        // Only the columns that FileEntry reads are requested. The query gives no sort order
        // because sorting happens in memory.
        Cursor cursor = new QueryTask(
                FileContract.FILE_URI,
                new String[]{
                        "_id",
                        "title_lower",
                        "creation_timestamp",
                        "size",
                        "is_folder"},
                "parent_id=?",
                new String[]{String.valueOf(parentId)},
                null).loadDataFromNetwork();
        ArrayList<FileEntry> fileEntries = new ArrayList<>(cursor.getCount());
        // Each row becomes a FileEntry through CursorRowAdder, which reads from the same cursor
        // the loop moves through.
        CursorRowUtils.forEachRow(cursor, true, CursorRowAdder.create(fileEntries, cursor));
        Collections.sort(fileEntries, entryComparator);
        int parentCount = fileEntries.size();
        ArrayList<ContentProviderOperation> requests = new ArrayList<>(parentCount);
        ContentProviderOperation.Builder operationBuilder;
        for (int i = 0; i < parentCount; i++) {
            FileEntry entry = fileEntries.get(i);
            operationBuilder = ContentProviderOperation.newUpdate(FileContract.FILE_URI);
            // Positions are 1-based and follow the sorted order. A folder A with files b and c,
            // sorted by name, gets positions 1, 2 and 3.
            operationBuilder.withValue("position", i + 1);
            // Each update selects one row by _id, so rows under other parents are not touched.
            operationBuilder.withSelection("_id=?", new String[]{String.valueOf(entry.id)});
            requests.add(operationBuilder.build());
        }
        // An empty parent yields no operations, and the batch call is skipped.
        if (requests.size() > 0) {
            new ApplyBatchTask(requests).loadDataFromNetwork();
        }
        return null;
    }

    /**
     * Snapshot of one provider row, holding just the fields the comparators need.
     */
    static class FileEntry {
        // Folders always come before files; entries of the same kind are then compared by the subclass.
        abstract static class EntryComparator implements Comparator<FileEntry> {
            @Override
            public int compare(FileEntry lhs, final FileEntry rhs) {
                return compareEntries(lhs, rhs);
            }

            /**
             * Null entries are rejected with IllegalArgumentException. The final modifier stops
             * subclasses from changing the folder-first step.
             */
            public final int compareEntries(final FileEntry lhs, final FileEntry rhs) {
                if (lhs == null || rhs == null) {
                    throw new IllegalArgumentException("Wrong comparable objects - null");
                }
                int result = compareFolders(lhs, rhs);
                return result == 0 ? compareFields(lhs, rhs) : result;
            }

            private int compareFolders(final FileEntry lhs, final FileEntry rhs) {
                // The arguments are swapped so that true sorts first. A folder against a file
                // gives Boolean.compare(false, true) = -1, placing the folder before the file.
                return Boolean.compare(rhs.isFolder, lhs.isFolder);
            }

            protected abstract int compareFields(FileEntry lhs, FileEntry rhs);
        }

        public static final class SizeComparator extends EntryComparator {
            @Override
            public int compareFields(FileEntry lhs, FileEntry rhs) {
                // Ascending order, so the smallest size comes first.
                return Long.compare(lhs.size, rhs.size);
            }
        }

        public static final class NameComparator extends EntryComparator {
            @Override
            protected int compareFields(FileEntry lhs, FileEntry rhs) {
                if (lhs.title == null || rhs.title == null) {
                    throw new IllegalArgumentException("Wrong comparable objects - null");
                } else {
                    // Compares the title_lower values with String.compareTo, which orders by
                    // UTF-16 code unit. A null title on either side throws.
                    return lhs.title.compareTo(rhs.title);
                }
            }
        }

        public static final class DateComparator extends EntryComparator {
            @Override
            public int compareFields(FileEntry lhs, FileEntry rhs) {
                // The arguments are swapped, so larger timestamps, meaning newer entries, come
                // first.
                return Long.compare(rhs.creationTimestamp, lhs.creationTimestamp);
            }
        }


        final long id;
        final String title;
        final long creationTimestamp;
        final long size;
        final boolean isFolder;

        public FileEntry(Cursor cursor) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
            title = cursor.getString(cursor.getColumnIndex("title_lower"));
            creationTimestamp = cursor.getLong(cursor.getColumnIndex("creation_timestamp"));
            size = cursor.getLong(cursor.getColumnIndex("size"));
            // is_folder counts as a folder only when it holds exactly 1. Any other value is
            // treated as a file.
            isFolder = cursor.getInt(cursor.getColumnIndex("is_folder")) == 1;
        }
    }
}
