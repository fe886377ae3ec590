/*
 * Static helpers for documents made of pages: titles built from string resources and the current
 * time, opening the store listing or a web page in a Custom Tab, device and language names, and
 * mainly loading FmFile and Page rows through QueryTask. Each query's cursor is walked by
 * CursorRowUtils.forEachRow with a Runnable that reads the cursor's current row. The gather tasks
 * call gatherFiles, gatherDocuments and queryPagesByDocIds again to descend into folders and
 * attach pages, so these methods and the task classes recurse through each other.
 * copyPagesToDocument builds on loadPagesFromIds and duplicates each page's image files, naming
 * them through lastCopyTime, the class's only field.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

import com.belrelix.common.R;

import com.annimon.stream.Stream;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@SuppressWarnings({"unchecked", "java:S2147", "java:S134", "CollectionAddAllCanBeReplaced", "java:S135",
        "TryWithIdenticalCatches", "Convert2streamapi", "java:S3776", "java:S1192"})
public class AppHelper {
    public static String getTitleForDate(boolean convertedForm) {
        // Short form of buildTitle, without the destination-root text.
        return buildTitle(convertedForm, false);
    }

    public static String buildTitle(boolean convertedForm, boolean longTitle) {
        // Picks one of two format strings by convertedForm and fills it with the current date and
        // time as DateFormatHelper renders it, so separate calls can give different titles.
        String result = App.get().getString(convertedForm ? R.string.document_title_converted : R.string
                .document_title, DateFormatHelper.formatDateTime(new Date()));

        // The long form is the same text followed by a space and the file_select_destination_root
        // string.
        return longTitle ? result + " " + App.get().getString(R.string.file_select_destination_root) : result;
    }

    public static boolean isFolder(Cursor cursor) {
        // True only when is_folder holds exactly 1; 0 or any other number counts as a file. The
        // cursor must already sit on a row.
        return cursor.getInt(cursor.getColumnIndex("is_folder")) == 1;
    }

    public static void openInPlayStore(Activity activity) {
        // The market: scheme needs an installed store app; if nothing handles it, startActivity
        // throws ActivityNotFoundException and the same listing opens as a web page in a Custom
        // Tab.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
        } catch (ActivityNotFoundException e) {
            openCustomTab(activity, "https://play.google.com/store/apps/details?id=com.example.app");
        }
    }

    public static void openCustomTab(Activity activity, String url) {
        // DontCheckPasswordEvent is passed to EventBus.getDefault().c before the tab opens. Keep this order.
        EventBus.getDefault().post(new DontCheckPasswordEvent());

        // Colors the toolbar with toolbarColor, slides the tab in from the right on open, and
        // slides it out to the right on close using the platform's stock animations.
        new CustomTabsIntent.Builder()
                .setToolbarColor(ContextCompat.getColor(activity, R.color.toolbarColor))
                .setStartAnimations(activity, R.anim.slide_in_right, R.anim.slide_out_left)
                .setExitAnimations(activity, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .build()
                .launchUrl(activity, Uri.parse(url));
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it: maker Foo with model
        // Foo 5 gives Foo 5, with model 5 gives Foo 5 too. The test is case-sensitive, so foo with
        // Foo 5 gives foo Foo 5.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public static void gatherAndSort(final ArrayList<FmFile> files, final ArrayList<Long> ids,
                                     boolean recursive, boolean orderIsSignificant) throws Exception {
        // Fills files first, including any folder contents GatherFilesTask appends, and only then
        // sorts.
        gatherFiles(files, ids, recursive);

        if (orderIsSignificant) {
            // Sorts by each file's index in ids: ids [9, 4] puts file 9 before file 4. Files found
            // inside folders are not in ids, so they get index -1 and move ahead of all listed
            // files, keeping their relative order because Collections.sort is stable.
            Collections.sort(files, FileIndexComparator.create(ids));
        }
    }

    public static void gatherFiles(final ArrayList<FmFile> files, final ArrayList<Long> ids,
                                   final boolean recursive) throws Exception {
        int length = ids.size();

        // Returns before querying; the comma trimming below needs at least one placeholder.
        if (length == 0) {
            return;
        }

        final StringBuilder builder = new StringBuilder();
        final String[] selectionArgs = new String[length];
        for (int i = 0; i < length; i++) {
            builder.append("?,");
            selectionArgs[i] = String.valueOf(ids.get(i));
        }
        // Drops the trailing comma, so three ids give _id IN (?,?,?) with the ids bound as string
        // arguments.
        builder.delete(builder.length() - 1, builder.length());
        String selection = "_id IN (" + builder.toString() + ")";
        final QueryTask queryTask = new QueryTask(FileContract.FILE_URI, null, selection, selectionArgs, null);
        final Cursor cursor = queryTask.loadDataFromNetwork();

        // A null cursor leaves files unchanged.
        if (cursor != null) {
            // The task reads whatever row this same cursor is on, so it must be built on it; for a
            // folder it queries the children and calls back into gatherFiles.
            CursorRowUtils.forEachRow(cursor, true, GatherFilesTask.create(cursor, files, recursive));
        }
    }

    public static void gatherDocuments(final ArrayList<FmFile> files, final ArrayList<Long> ids,
                                       final long documentId, final boolean recursive) throws Exception {
        if (ids.isEmpty()) {
            return;
        }

        // The ids go straight into the SQL text rather than as bound arguments: ids [4, 7] give
        // _id IN (4,7).
        final String selection = "_id IN (" + TextUtils.join(",", ids) + ")";
        final QueryTask queryTask = new QueryTask(FileContract.FILE_URI, null, selection, null, null);
        final Cursor cursor = queryTask.loadDataFromNetwork();

        if (null != cursor) {
            // The task skips the row that is documentId and any row whose parent is documentId; -1
            // skips nothing unless a row uses -1 itself.
            CursorRowUtils.forEachRow(cursor, true, GatherDocumentsTask.create(cursor, documentId, files, recursive));
        }
    }

    public static Page.PageList loadPagesFromIds(
            final long destinationId, final boolean includeSubFolders, final ArrayList<Long> sourceIds)
            throws Exception {
        Page.PageList pages = new Page.PageList();
        // With subfolders, sourceIds are file or folder ids: folders expand to the documents under
        // them, recursive is false so no pages load per file, and all pages come from one query by
        // document id. Otherwise sourceIds are page ids, and pages already in destinationId are
        // dropped.
        if (includeSubFolders) {
            ArrayList<FmFile> files = new ArrayList<>();
            gatherDocuments(files, sourceIds, destinationId, false);

            pages.addAll(collectPagesForFiles(files));
        } else {
            pages.addAll(queryPagesByIds(destinationId, sourceIds));
        }
        return pages;
    }

    private static ArrayList<Page> collectPagesForFiles(final ArrayList<FmFile> files) throws Exception {
        // One id is taken per file; a repeated fileId just repeats inside the IN list, and SQL
        // still matches each page row once.
        final ArrayList<Long> docIds = new ArrayList<>(files.size());
        for (FmFile file : files) {
            docIds.add(file.fileId);
        }

        return queryPagesByDocIds(docIds);
    }

    static ArrayList<Page> queryPagesByDocIds(final ArrayList<Long> docIds) throws Exception {
        final ArrayList<Page> pages = new ArrayList<>();

        final int length = docIds.size();
        // With no ids it runs no query and returns an empty list.
        if (length > 0) {
            final StringBuilder builder = new StringBuilder();
            final String[] selectionArgs = new String[length];
            for (int i = 0; i < length; i++) {
                builder.append("?,");
                selectionArgs[i] = String.valueOf(docIds.get(i));
            }
            builder.delete(builder.length() - 1, builder.length());
            String selection = "document_id IN (" + builder.toString() + ")";

            // Ordered only by position, so pages from several documents interleave by position
            // rather than grouping by document.
            final QueryTask queryTask = new QueryTask(PageContract.pageUri, null, selection, selectionArgs, "position");
            Cursor cursor = queryTask.loadDataFromNetwork();

            // LoadPageTask logs and skips rows that fail to parse, so the list can hold fewer
            // pages than rows.
            CursorRowUtils.forEachRow(cursor, true, LoadPageTask.create(pages, cursor));
        }

        return pages;
    }

    public static ArrayList<Page> queryPagesByIds(long destinationId, final ArrayList<Long> sourceIds) throws Exception {
        final ArrayList<Page> pages = new ArrayList<>();

        // There is no empty check here: sourceIds must hold at least one id, because an empty
        // builder makes the delete below start at index -1 and throw.
        final int length = sourceIds.size();
        final StringBuilder builder = new StringBuilder();
        final String[] selectionArgs = new String[length];
        for (int i = 0; i < length; i++) {
            builder.append("?,");
            selectionArgs[i] = String.valueOf(sourceIds.get(i));
        }
        builder.delete(builder.length() - 1, builder.length());
        String selection = "_id IN (" + builder.toString() + ")";
        // No ORDER BY, so rows come in the provider's own order.
        String sortOrder = null;

        final QueryTask queryTask = new QueryTask(PageContract.pageUri, null, selection, selectionArgs, sortOrder);
        Cursor cursor = queryTask.loadDataFromNetwork();

        // LoadPagesTask keeps a page only when its documentId differs from destinationId; callers
        // pass -1 to keep nearly all.
        CursorRowUtils.forEachRow(cursor, true, LoadPagesTask.create(cursor, destinationId, pages));

        return pages;
    }

    public static FmFile createFileFromPages(final ArrayList<Long> sourceIds) throws Exception {
        // -1 keeps the pages; the owning document is then looked up from the first page alone, and
        // every page, whatever its document, is attached to it.
        final ArrayList<Page> pages = queryPagesByIds(-1, sourceIds);
        if (pages.size() > 0) {
            final ArrayList<FmFile> dummy = new ArrayList<>(1);
            // The anonymous subclass builds a one-element id list; afterwards dummy.get(0) is the
            // first file gathered for that id.
            gatherDocuments(dummy, new ArrayList<Long>() {{
                add(pages.get(0).documentId);
            }}, -1, false);

            // Appends the pages in query order to that file object, which is the one returned.
            dummy.get(0).pages.addAll(pages);

            return dummy.get(0);
        }
        // Reached when no page row matched sourceIds.
        return null;
    }

    public static int compareInts(int lhs, int rhs) {
        // Same result as Integer.compare: (2, 5) gives -1, (5, 5) gives 0, (7, 5) gives 1.
        return lhs < rhs ? -1 : lhs == rhs ? 0 : 1;
    }

    public static void deletePageFiles(Page page) {
        // A null page is a no-op.
        if (page == null) {
            return;
        }

        FileUtils.deleteFile(page.original);
        FileUtils.deleteFile(page.processed);
        FileUtils.deleteFile(page.noSignProcessed);

        // Each signature's own file is deleted as well, one by one through PageSignatureDeleter.
        Stream.of(page.signatures).forEach(PageSignatureDeleter.getInstance());
    }

    // Returns first itself, not a copy, when rest is null or empty.
    // Otherwise it builds a new array typed like first, e.g. [a,b] + [c] + [d,e] gives length 5.
    public static <T> T[] concatArrays(T[] first, T[]... rest) {
        if (rest == null || rest.length == 0) {
            return first;
        }

        // Sums every length first so the result is allocated once; a null entry in rest throws
        // NullPointerException here.
        int totalLength = first.length;
        for (T[] array : rest) {
            totalLength += array.length;
        }

        // Arrays.copyOf keeps first's runtime component type, so System.arraycopy throws
        // ArrayStoreException for a later element that doesn't fit it.
        T[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (T[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    // Last value returned by nextCopyTime, shared by every copy in the process; starts at 0.
    private static long lastCopyTime;

    private static synchronized long nextCopyTime() {
        // Each call returns at least 3 more than the previous one, so one page's +0, +1 and +2
        // names never meet the next page's: two calls within millisecond 1000 return 1000 then
        // 1003.
        lastCopyTime = Math.max(System.currentTimeMillis(), lastCopyTime + 3);
        return lastCopyTime;
    }

    public static ArrayList<Page> copyPagesToDocument(
            final long destinationId, final boolean includeSubFolders, int startPosition, final ArrayList<Long> sourceIds)
            throws Exception {
        // -1 as destination keeps every source page, even ones already in destinationId.
        ArrayList<Page> result = loadPagesFromIds(-1, includeSubFolders, sourceIds);
        for (Page page : result) {
            // Resets pageId to -1 so the copy doesn't keep the source page's id.
            page.pageId = -1;
            // Names the new files after the current millis (kept above the values already used),
            // +1 and +2, so a page's three copies differ. At 1000 this gives 1000.jpg, 1001.jpg
            // and 1002.jpg, each in its source directory.
            long currentTime = nextCopyTime();
            // A path with no separator gives an empty prefix, because lastIndexOf returns -1 and
            // substring(0, 0) is empty, so the copy gets a bare file name.
            String originalFilename = page.original.substring(0, page.original.lastIndexOf(File.separator) + 1) +
                    currentTime + "." + FileUtils.getFileExtension(page.original);
            String processedFilename = page.processed.substring(0, page.processed.lastIndexOf(File.separator) + 1) +
                    (currentTime + 1) + "." + FileUtils.getFileExtension(page.processed);
            // The copies read from the old paths, which is why the page's path fields are only
            // rewritten afterwards.
            FileUtils.copyFile(new File(page.original), new File(originalFilename));
            FileUtils.copyFile(new File(page.processed), new File(processedFilename));

            page.original = originalFilename;
            page.processed = processedFilename;
            page.documentId = destinationId;
            // Positions run on from startPosition in result order: start 5 with three pages gives
            // 5, 6, 7.
            page.position = startPosition++;

            // noSignProcessed is optional; when null it stays null and takes no name.
            if (page.noSignProcessed != null) {
                String noSignFilename = page.noSignProcessed.substring(0, page.noSignProcessed.lastIndexOf(File.separator) + 1) +
                        (currentTime + 2) + "." + FileUtils.getFileExtension(page.noSignProcessed);
                FileUtils.copyFile(new File(page.noSignProcessed), new File(noSignFilename));
                page.noSignProcessed = noSignFilename;
            }
        }

        return result;
    }

    public static String getLanguageCode(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // From API 24 the first entry of the locale list is used, before that config.locale; only
        // the language part is returned, so an English-US locale gives en.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? config.getLocales().get(0)
                : config.locale)
                .getLanguage();
    }
}
