/*
 * Content-provider contract for the file table. FILE_URI addresses files, FILE_PROJECTION maps
 * each exposed column name to its SQL expression, and FileUris builds item, search and
 * position-change URIs. Position changes are encoded as query parameters on FILE_URI: a
 * modifyPosition flag, an action code, the parent, the from and to positions and the moved entity
 * id, with -1 filling the slots an action doesn't use.
 */
package unnamed;

import android.content.ContentUris;
import android.net.Uri;

import java.util.Map;

public interface FileContract extends ContractBase {

    Uri FILE_URI = AUTHORITY_URI.buildUpon()
            .appendPath("file")
            .build();

    /**
     * Plain file columns plus two computed ones, whose subqueries refer to file._id and
     * file.is_folder, so the outer query must name its table file. f_nested_entity_count counts
     * direct children for a folder and pages for a document: a folder with three children gives 3,
     * and a document with five pages gives 5. f_processed gives a document's first page by
     * position; for a folder it joins, with commas, "processed|password" for its first four
     * children by position, with a missing password made empty. A child without pages yields NULL
     * there and is left out of the list, as SQLite's GROUP_CONCAT skips NULLs.
     */
    Map<String, String> FILE_PROJECTION = new ColumnProjection.Builder()
            .qualifiedColumn("_id", "file", "_id")
            .qualifiedColumn("parent_id", "file", "parent_id")
            .qualifiedColumn("title", "file", "title")
            .qualifiedColumn("title_lower", "file", "title_lower")
            .qualifiedColumn("is_folder", "file", "is_folder")
            .qualifiedColumn("position", "file", "position")
            .qualifiedColumn("size", "file", "size")
            .qualifiedColumn("creation_timestamp", "file", "creation_timestamp")
            .qualifiedColumn("password", "file", "password")
            // number of child entities for folders, number of pages for documents
            .aliasColumn("f_nested_entity_count", "CASE WHEN file.is_folder != 0"
                    + " THEN ("
                    + "   SELECT COUNT(*)"
                    + "   FROM file AS entity"
                    + "   WHERE entity.parent_id = file._id"
                    + " ) ELSE ("
                    + "   SELECT COUNT(*)"
                    + "   FROM page"
                    + "   WHERE page.document_id = file._id"
                    + " ) END")
            // first processed pages of up to four documents for folders, first processed page for documents
            .aliasColumn("f_processed", "CASE WHEN file.is_folder != 0"
                    + " THEN ("
                    + "   SELECT GROUP_CONCAT(docs.processed || '|' || IFNULL(docs.password, ''))"
                    + "   FROM ("
                    + "       SELECT ("
                    + "           SELECT p.processed"
                    + "           FROM page as p"
                    + "           WHERE p.document_id = doc._id"
                    + "           ORDER BY p.position"
                    + "           LIMIT 1"
                    + "       ) as processed,"
                    + "       doc.password"
                    + "       FROM file AS doc"
                    + "       WHERE doc.parent_id = file._id"
                    + "       ORDER BY doc.position"
                    + "       LIMIT 4"
                    + "   ) AS docs"
                    + " ) ELSE ("
                    + "   SELECT page.processed"
                    + "   FROM page"
                    + "   WHERE page.document_id = file._id"
                    + "   ORDER BY position"
                    + "   LIMIT 1"
                    + " ) END")
            .build().getColumns();

    /**
     * Builders for URIs under FILE_URI.
     */
    class FileUris {

        public static Uri fileUri(long documentId) {
            return ContentUris.withAppendedId(FILE_URI, documentId);
        }

        public static Uri resetPositionUri(long parentId) {
            // Action 0 needs only the parent, so every other slot is -1.
            return buildPositionUri(0, parentId, -1, -1, -1);
        }

        public static Uri positionUri(long parentId, int positionStart) {
            return buildPositionUri(1, parentId, positionStart, -1, -1);
        }

        public static Uri moveUri(long parentId, long fromEntityId, int fromPosition, int toPosition) {
            // fromEntityId comes second here but is passed last to buildPositionUri.
            return buildPositionUri(2, parentId, fromPosition, toPosition, fromEntityId);
        }

        /**
         * All five parameters are always appended, so the provider can read every key; for
         * example, moveUri(7, 42, 3, 0) gives action 2, parent_id 7, fromPosition 3, toPosition 0
         * and fromEntityId 42.
         */
        private static Uri buildPositionUri(int action, long parentId, int fromPosition, int toPosition, long fromEntityId) {
            return FILE_URI.buildUpon()
                    .appendQueryParameter("modifyPosition", "true")
                    .appendQueryParameter("modifyPositionAction", String.valueOf(action))
                    .appendQueryParameter("parent_id", String.valueOf(parentId))
                    .appendQueryParameter("fromPosition", String.valueOf(fromPosition))
                    .appendQueryParameter("toPosition", String.valueOf(toPosition))
                    .appendQueryParameter("fromEntityId", String.valueOf(fromEntityId))
                    .build();
        }

        public static Uri searchUri() {
            return FILE_URI.buildUpon()
                    .appendPath("search")
                    .build();
        }
    }
}
