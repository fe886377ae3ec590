/*
 * Content provider over the file and page tables of the database held by dbHelper. A URI matcher
 * maps each path to a code. query lets configureQuery set the table, the projection map and any
 * extra selection through a mutable QueryArgs holder, while insert, delete and update find their
 * table through getTableName. update first looks for a position-shift request in the URI query
 * string and otherwise runs a plain update. Batches run inside a database transaction, and call
 * answers a single docCount method.
 */
package com.belrelix.common.core.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.FileProjections;
import unnamed.PageContract;
import unnamed.ScannerDatabaseHelper;

/**
 * Custom ContentProvider for work with application DB.
 */
public abstract class BaseContentProvider extends ContentProvider {
    /**
     * Shared by every instance and built when the class loads; its constructor registers all six
     * paths, so matching needs no further setup.
     */
    protected static final ProviderUriMatcher uriMatcher = new ProjectContentProvider.ProjectUriMatcher();
    protected ScannerDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new ScannerDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setStrict(true);
        QueryArgs queryArgs = new QueryArgs(qBuilder, uri, projection, selection, selectionArgs, sortOrder);
        configureQuery(queryArgs);
        // configureQuery may replace the selection, its arguments and the sort order, so the
        // values are read back from the holder before the query runs.
        projection = queryArgs.getProjection();
        selection = queryArgs.getSelection();
        selectionArgs = queryArgs.getSelectionArgs();
        sortOrder = queryArgs.getSortOrder();

        // No table means configureQuery handled no case for this URI, which covers unregistered
        // paths and file/doc_count.
        if (TextUtils.isEmpty(qBuilder.getTables())) {
            throw new IllegalArgumentException("Unknown query uri: " + uri);
        }

        Cursor cursor = qBuilder.query(dbHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);
        if (getContext() != null) {
            // Registers the cursor on the queried URI so that it is notified when a change is
            // signalled on that URI.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Only prepares the builder and the holder; the query itself runs in query. The id cases AND
     * _id=? with the caller's selection and append the parsed id to its arguments, so both filters
     * apply; parseId takes the last path segment, e.g. file/42 gives 42.
     */
    void configureQuery(QueryArgs queryArgs) {
        Uri uri = queryArgs.uri;
        SQLiteQueryBuilder qBuilder = queryArgs.queryBuilder;
        switch (uriMatcher.match(uri)) {
            case ProviderUriMatcher.DOCUMENT:
                qBuilder.setTables("file");
                qBuilder.setProjectionMap(FileProjections.ENTITY_PROJECTION);
                break;
            case ProviderUriMatcher.DOCUMENT_ID:
                long documentId = ContentUris.parseId(uri);
                qBuilder.setTables("file");
                qBuilder.setProjectionMap(FileProjections.ROOT_PROJECTION);
                queryArgs.selection = DatabaseUtils.concatenateWhere(queryArgs.selection,
                        "_id=?");
                queryArgs.selectionArgs = DatabaseUtils.appendSelectionArgs(queryArgs.selectionArgs,
                        new String[]{String.valueOf(documentId)});
                break;
            case ProviderUriMatcher.DOCUMENT_SEARCH:
                // Callers must pass two selection arguments, the LIKE pattern first and the folder
                // id as a decimal string second; any selection the caller gave is replaced.
                String folderId = queryArgs.selectionArgs[1];
                qBuilder.setTables("file AS file LEFT JOIN file AS f_folder ON file.parent_id = f_folder._id");
                qBuilder.setProjectionMap(FileProjections.ENTRY_PROJECTION);
                // Matches non-folder files whose parent row has no password; the left join means a
                // file with no parent row also passes the NULL test.
                queryArgs.selection = "file.title_lower LIKE ? AND f_folder.password IS NULL AND file.is_folder == 0";
                // A positive folder id keeps both arguments and limits the search to that folder,
                // e.g. pattern %inv% with id 7 adds parent_id = 7; an id of zero or less drops the
                // second argument and searches every folder.
                if (Long.parseLong(folderId) > 0L) {
                    queryArgs.selection = queryArgs.selection + " AND file.parent_id = ?";
                } else {
                    queryArgs.selectionArgs = new String[]{queryArgs.selectionArgs[0]};
                }
                queryArgs.sortOrder = "file.position";
                break;
            case ProviderUriMatcher.PAGES:
                qBuilder.setTables("page");
                qBuilder.setProjectionMap(PageContract.projectionMap);
                break;
            case ProviderUriMatcher.PAGE_ID:
                qBuilder.setTables("page");
                qBuilder.setProjectionMap(PageContract.defaultProjection);
                long pageId = ContentUris.parseId(uri);
                queryArgs.selection = DatabaseUtils.concatenateWhere(queryArgs.selection,
                        "_id=?");
                queryArgs.selectionArgs = DatabaseUtils.appendSelectionArgs(queryArgs.selectionArgs,
                        new String[]{String.valueOf(pageId)});
                break;
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Uses replace, so a row that conflicts on a unique key is replaced instead of rejected. The
     * new row id is appended to the given URI, e.g. file becomes file/42, and a failed replace
     * appends -1.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri, "insert");
        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("table name is undefined: insert uri=" + uri);
        }
        long id = dbHelper.getWritableDatabase().replace(tableName, null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        String tableName = getTableName(uri, "delete");
        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("table name is undefined: delete uri=" + uri);
        }
        int deleteMatch = uriMatcher.match(uri);
        // For file/# and page/# the id from the path is ANDed with the caller's where clause; for
        // file and page only the caller's clause applies, and a null clause deletes every row in
        // the table.
        if (deleteMatch == ProviderUriMatcher.DOCUMENT_ID || deleteMatch == ProviderUriMatcher.PAGE_ID) {
            where = DatabaseUtils.concatenateWhere(where, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{String.valueOf(ContentUris.parseId(uri))});
        }

        return dbHelper.getWritableDatabase().delete(tableName, where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        String tableName = getTableName(uri, "update");
        if (TextUtils.isEmpty(tableName)) {
            throw new IllegalArgumentException("table name is undefined: update uri=" + uri);
        }

        // A position-shift request in the URI is handled on its own and returns its row count,
        // ignoring values and where; only -1 means there was no such request.
        int updateResult = updatePositions(uri, tableName);
        if (updateResult != -1) {
            return updateResult;
        }
        int updateMatch = uriMatcher.match(uri);
        if (updateMatch == ProviderUriMatcher.DOCUMENT_ID || updateMatch == ProviderUriMatcher.PAGE_ID) {
            where = DatabaseUtils.concatenateWhere(where, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[]{String.valueOf(ContentUris.parseId(uri))});
        }
        return dbHelper.getWritableDatabase().update(tableName, values, where, selectionArgs);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle resultBundle = new Bundle();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // docCount counts file rows that are not folders; any other method returns an empty
        // bundle.
        switch (method) {
            case "docCount":
                resultBundle.putLong("docCount", DatabaseUtils.queryNumEntries(
                        db, "file", "is_folder=0"));
                break;
        }
        return resultBundle;
    }

    /**
     * Reorders sibling rows when the URI carries modifyPosition=true together with fromEntityId,
     * fromPosition and toPosition, plus modifyPositionAction and parent_id for files or
     * document_id for pages; all of them must be present and numeric. Returns the number of rows
     * changed, or -1 when modifyPosition is absent or false or the table is neither file nor page.
     */
    private int updatePositions(Uri uri, String tableName) {
        boolean modifyPosition = uri.getBooleanQueryParameter("modifyPosition", false);
        if (modifyPosition) { //modify position of all other entities
            long fromEntityId = Long.parseLong(uri.getQueryParameter("fromEntityId"));
            int fromPositionAll = Integer.parseInt(uri.getQueryParameter("fromPosition"));
            int toPositionAll = Integer.parseInt(uri.getQueryParameter("toPosition"));

            if (tableName.equals("file")) {
                // Action 0 shifts every sibling above position 0 up by one. Action 1 shifts the
                // siblings after fromPosition down by one, closing the gap, e.g. with fromPosition
                // 3 the positions 4 and 5 become 3 and 4. Action 2 moves a single entry.
                int action = Integer.parseInt(uri.getQueryParameter("modifyPositionAction"));
                long parentId = Long.parseLong(uri.getQueryParameter("parent_id"));
                String positionQuery = "UPDATE file SET position=position%s WHERE parent_id=" + parentId + " AND ";
                boolean resetPosition = false;
                switch (action) {
                    case 0:
                        positionQuery = String.format(positionQuery, "+1") + "position > 0";
                        break;
                    case 1:
                        positionQuery = String.format(positionQuery, "-1") + "position > " + fromPositionAll;
                        break;
                    case 2:
                        // Moving from 5 to 2 shifts positions 2 to 4 up to 3 to 5, and moving from
                        // 2 to 5 shifts 3 to 5 down to 2 to 4. Either way the freed slot is
                        // toPosition, which the reset query then gives to the moved entry.
                        if (fromPositionAll > toPositionAll) {
                            positionQuery = String.format(positionQuery, "+1") + "position BETWEEN " +
                                    toPositionAll + " AND " + (fromPositionAll - 1);
                            resetPosition = true;
                        } else {
                            positionQuery = String.format(positionQuery, "-1") + "position BETWEEN "
                                    + (fromPositionAll + 1) + " AND " + toPositionAll;
                            resetPosition = true;
                        }
                        break;
                }
                int result = dbHelper.getWritableDatabase().compileStatement(positionQuery)
                        .executeUpdateDelete();
                // Only action 2 places fromEntityId itself; for actions 0 and 1 the count covers
                // the shifted siblings alone.
                if (resetPosition) {
                    String resetPositionQuery = "UPDATE file SET position="
                            + toPositionAll + " WHERE parent_id=" + parentId + " AND _id=" + fromEntityId;
                    result += dbHelper.getWritableDatabase().compileStatement(resetPositionQuery)
                            .executeUpdateDelete();
                }
                return result;

            } else if (tableName.equals("page")) {
                long documentId = Long.parseLong(uri.getQueryParameter("document_id"));
                String positionQuery = "UPDATE page SET position=position%s WHERE document_id=" + documentId + " AND ";
                // Pages always use the move logic, with the same numbers as for files but limited
                // to one document.
                if (fromPositionAll > toPositionAll) {
                    positionQuery = String.format(positionQuery, "+1") + "position BETWEEN " +
                            toPositionAll + " AND " + (fromPositionAll - 1);
                } else {
                    positionQuery = String.format(positionQuery, "-1") + "position BETWEEN "
                            + (fromPositionAll + 1) + " AND " + toPositionAll;
                }

                int result = dbHelper.getWritableDatabase().compileStatement(positionQuery)
                        .executeUpdateDelete();
                String resetPositionQuery = "UPDATE page SET position="
                        + toPositionAll + " WHERE document_id=" + documentId + " AND _id=" + fromEntityId;
                result += dbHelper.getWritableDatabase().compileStatement(resetPositionQuery)
                        .executeUpdateDelete();
                return result;
            }
        }
        return -1;
    }

    /**
     * Wraps the batch in a transaction on the writable database. Any exception is rethrown as
     * OperationApplicationException, and endTransaction then runs without the success mark. An
     * empty list returns an empty array without opening the database.
     */
    @Override
    public final ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        ContentProviderResult[] results = new ContentProviderResult[0];
        if (!operations.isEmpty()) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                results = super.applyBatch(operations);
                db.yieldIfContendedSafely();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new OperationApplicationException(e);
            } finally {
                db.endTransaction();
            }
        }
        assert results != null;
        return results;
    }

    /**
     * Maps the collection and single-item paths to the file or page table; every other match,
     * including search and doc_count, gives null, which each caller turns into
     * IllegalArgumentException.
     */
    protected String getTableName(Uri uri, String operationLabel) {
        String tableName = null;
        switch (uriMatcher.match(uri)) {
            case ProviderUriMatcher.DOCUMENT:
            case ProviderUriMatcher.DOCUMENT_ID:
                tableName = "file";
                break;
            case ProviderUriMatcher.PAGES:
            case ProviderUriMatcher.PAGE_ID:
                tableName = "page";
                break;
        }
        return tableName;
    }

    static class ProviderUriMatcher extends UriMatcher {
        /**
         * Registered for file/doc_count, but no case in this class maps it to a table; the
         * non-folder count is available through call with the method docCount.
         */
        static final int DOCUMENT_COUNT = 99;
        static final int DOCUMENT = 100;
        static final int DOCUMENT_ID = 101;
        static final int DOCUMENT_SEARCH = 102;
        static final int PAGES = 200;
        static final int PAGE_ID = 201;

        public ProviderUriMatcher() {
            super(NO_MATCH);
            addUris();
        }

        /**
         * # matches only a numeric segment, so file/search and file/doc_count never match file/#.
         */
        void addUris() {
            addURI("com.belrelix.iscanner.pro.provider", "file/doc_count", DOCUMENT_COUNT);
            addURI("com.belrelix.iscanner.pro.provider", "file", DOCUMENT);
            addURI("com.belrelix.iscanner.pro.provider", "file/#", DOCUMENT_ID);
            addURI("com.belrelix.iscanner.pro.provider", "file/search", DOCUMENT_SEARCH);
            addURI("com.belrelix.iscanner.pro.provider", "page", PAGES);
            addURI("com.belrelix.iscanner.pro.provider", "page/#", PAGE_ID);
        }
    }

    /**
     * Mutable holder that lets configureQuery rewrite the selection, its arguments and the sort
     * order in place, which query then reads back through the getters; the builder and the URI
     * stay fixed.
     */
    static class QueryArgs {
        private final SQLiteQueryBuilder queryBuilder;
        private final Uri uri;
        private String[] projection;
        private String selection;
        private String[] selectionArgs;
        private String sortOrder;

        public QueryArgs(SQLiteQueryBuilder queryBuilder, Uri uri, String[] projection,
                         String selection, String[] selectionArgs, String sortOrder) {
            this.queryBuilder = queryBuilder;
            this.uri = uri;
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
        }

        public String[] getProjection() {
            return projection;
        }

        public String getSelection() {
            return selection;
        }

        public String[] getSelectionArgs() {
            return selectionArgs;
        }

        public String getSortOrder() {
            return sortOrder;
        }
    }

}
