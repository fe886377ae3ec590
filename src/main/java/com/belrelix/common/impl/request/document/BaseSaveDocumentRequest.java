/*
 * Background data task that saves a document and its pages through the content provider and
 * returns a DocCreationData. A documentId of -1 creates a new document: it checks the document
 * limit, places the document after its siblings, gives it a unique title, and inserts it with its
 * pages in one batch. Any other id adds pages to that document: it runs configureBatch first,
 * posts a position on the EventBus when there are new pages, and evicts the document's cached
 * Folder data.
 */
package com.belrelix.common.impl.request.document;

import org.greenrobot.eventbus.EventBus;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppHelper;
import unnamed.ApplyBatchTask;
import unnamed.CursorRowUtils;
import unnamed.DataTask;
import unnamed.FileProjections;
import unnamed.Folder;
import unnamed.IntHolder;
import unnamed.PageContract;
import unnamed.QueryTask;
import unnamed.ReviewController;
import unnamed.ReviewFailureException;

import static android.content.ContentProviderOperation.newInsert;

public class BaseSaveDocumentRequest extends DataTask
{
    /**
     * Matches a title ending in a bracketed number: for "Scan(2)" group 1 is "Scan" and group 2 is
     * "2", and the greedy first group splits "A(1)(2)" into "A(1)" and "2".
     */
    private final static Pattern DUPLICATE_NAME_PATTERN = Pattern.compile("(.+)\\((\\d+)\\)$");

    protected final long documentId;
    private final ArrayList<Page> pages;
    private final long parentId;
    private final String title;

    public BaseSaveDocumentRequest(long parentId, long documentId, ArrayList<Page> pages)
    {
        this(parentId, documentId, pages, null);
    }

    public BaseSaveDocumentRequest(long parentId, long documentId, ArrayList<Page> pages, String title)
    {
        super(DocCreationData.class);
        this.parentId = parentId;
        this.documentId = documentId;
        this.pages = pages;
        this.title = title;
    }

    @Override
    public Object loadDataFromNetwork() throws Exception
    {
        return saveDocument();
    }

    public DocCreationData saveDocument() throws Exception
    {
        DocCreationData res;
        if (documentId == -1) //New document
        {
            //Check that user doesn't exceed the limit of the documents amount;
            ContentResolver cr = App.get().getContentResolver();
            Bundle bundle = cr.call(FileProjections.FILE_URI, "docCount", null, null);
            assert bundle != null;
            long docCount = bundle.getLong("docCount");
            // Unless ReviewController is active, at most 3 documents are allowed: with docCount 3,
            // the new one is refused with ReviewFailureException.
            if (!ReviewController.isActive() && docCount >= 3)
            {
                throw new ReviewFailureException();
            }

            //Find out what is last position in order to add new document last
            QueryTask query = new QueryTask(FileProjections.FILE_URI, new String[]{"position"},
                                            "parent_id=?", new String[]{String.valueOf(parentId)},
                                            "position DESC");

            // A one-element array lets the lambda write the result. It stays 0 when the lambda is
            // not run, so a parent with no children gives the new document position 1.
            final int[] docPosHolder = new int[1];
            Cursor cursor = query.loadDataFromNetwork();
            CursorRowUtils.forFirstRow(cursor, true, () -> setPositionFromCursor(docPosHolder, cursor));

            ArrayList<ContentProviderOperation> operations = new ArrayList<>(pages.size() + 1);
            String docTitle = TextUtils.isEmpty(title) ? AppHelper.getTitleForDate(false) : title;
            docTitle = uniqueTitle(docTitle, 0);
            ContentProviderOperation.Builder docInsert = newInsert(FileProjections.FILE_URI)
                    .withValue("parent_id", parentId)
                    .withValue("title", docTitle)
                    .withValue("title_lower", docTitle.toLowerCase())
                    .withValue("position", ++docPosHolder[0])
                    .withValue("is_folder", false)
                    .withValue("creation_timestamp", new Date().getTime());
            configureInsert(docInsert);
            operations.add(docInsert.build());
            for (Page page : pages)
            {
                ContentValues values = new ContentValues();
                Page.toContentValues(page, values);
                // The back reference fills document_id with the id from the result of operation 0,
                // so the document insert must stay first in the list.
                operations.add(newInsert(PageContract.pageUri)
                                       .withValueBackReference("document_id", 0)
                                       .withValues(values)
                                       .build());
            }
            ContentProviderResult[] results = new ApplyBatchTask(operations).loadDataFromNetwork();
            //noinspection ConstantConditions
            long newDocId = ContentUris.parseId(results[0].uri);
            res = new DocCreationData(newDocId, false);
        }
        else
        {
            //Update existing document - simply add new pages
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // Subclass operations go into the batch ahead of the page inserts.
            configureBatch(operations);

            //Find out what is last position in order to add new pages last
            QueryTask query = new QueryTask(PageContract.pageUri, new String[]{"position"},
                                            "document_id=?", new String[]{String.valueOf(documentId)},
                                            "position DESC");

            final int[] posHolder = new int[1];
            Cursor cursor = query.loadDataFromNetwork();
            // Here the holder gets the highest page position plus one, so 3 gives 4; with no page
            // rows it stays 0.
            CursorRowUtils.forFirstRow(cursor, true, () -> nextPositionFromCursor(posHolder, cursor));
            boolean hasNewPages = false;
            for (Page page : pages)
            {
                if (page.pageId == -1) //new page
                {
                    // Only pages with pageId -1 get new positions, counting up from the holder,
                    // but every page, old or new, is inserted. With a highest position of 3, two
                    // new pages get 4 and 5, and the holder ends at 6.
                    page.position = posHolder[0]++;
                    hasNewPages = true;
                }
                ContentValues values = new ContentValues();
                Page.toContentValues(page, values);
                operations.add(newInsert(PageContract.pageUri).withValues(values)
                                       .withValue("document_id", documentId).build());
            }
            new ApplyBatchTask(operations).loadDataFromNetwork();

            if (hasNewPages)
            {
                // Posts the holder minus 2; in the example above the holder is 6, so 4 is posted.
                EventBus.getDefault().post(new IntHolder(posHolder[0] - 2));
            }
            // Evicts this document's cached Folder data so later reads see the added pages.
            App.get().getComponent().getParser().removeDataFromCache(Folder.class, documentId);
            res = new DocCreationData(documentId, true);
        }

        return res;
    }

    /**
     * Copies the highest position as is; the caller pre-increments it.
     */
    public static void setPositionFromCursor(int[] docPosHolder, Cursor cursor)
    {
        docPosHolder[0] = cursor.getInt(cursor.getColumnIndex("position"));
    }

    /**
     * Stores the next free position directly, so callers use it before incrementing.
     */
    public static void nextPositionFromCursor(int[] docPosHolder, Cursor cursor)
    {
        int pos = cursor.getInt(cursor.getColumnIndex("position"));
        docPosHolder[0] = pos + 1;
    }

    /**
     * @param builder - pre-configured insert builder against Document uri
     */
    protected void configureInsert(ContentProviderOperation.Builder builder)
    {
    }

    /**
     * Empty hook where subclasses may add operations that run before the page inserts for an
     * existing document.
     */
    protected void configureBatch(ArrayList<ContentProviderOperation> operations)
    {

    }

    /**
     * Returns a title that no file row holds, compared in lower case across all rows with no
     * parent filter. A free title is returned unchanged; a taken one gets a bracketed counter and
     * is checked again. If "Scan" is taken it tries "Scan(1)", then "Scan(2)", and if "Doc(3)" is
     * taken it tries "Doc(4)". Each step runs one query.
     */
    private String uniqueTitle(String title, int index) throws Exception
    {
        final String query = "title_lower=?";
        Cursor cursor = new QueryTask(FileProjections.FILE_URI, new String[]{"title_lower"}, query,
                                      new String[]{title.toLowerCase(Locale.getDefault())}, null).loadDataFromNetwork();
        // A null cursor counts as a free title.
        boolean taken = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
        {
            cursor.close();
        }
        if (taken)
        {
            Matcher m = DUPLICATE_NAME_PATTERN.matcher(title);
            if (m.matches())
            {
                int counter = Integer.parseInt(m.group(2));
                counter += 1;
                title = m.group(1) + "(" + counter + ")";
                title = uniqueTitle(title, counter);
            }
            else
            {
                title = title + "(" + (index + 1) + ")";
                title = uniqueTitle(title, index + 1);
            }
        }
        return title;
    }

    /**
     * Result of the save, written to a parcel as the id followed by the flag as one byte; the
     * Parcel constructor must read them back in the same order.
     */
    public static class DocCreationData implements Parcelable
    {

        public final long documentId;
        public final boolean created;

        public DocCreationData(long documentId, boolean created)
        {
            this.documentId = documentId;
            this.created = created;
        }

        protected DocCreationData(Parcel in)
        {
            this.documentId = in.readLong();
            this.created = in.readByte() != 0;
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeLong(this.documentId);
            dest.writeByte((byte) (created ? 1 : 0));
        }

        public static final Parcelable.Creator<DocCreationData> CREATOR = new Parcelable.Creator<DocCreationData>()
        {
            public DocCreationData createFromParcel(Parcel source)
            {
                return new DocCreationData(source);
            }

            public DocCreationData[] newArray(int size)
            {
                return new DocCreationData[size];
            }
        };
    }
}
