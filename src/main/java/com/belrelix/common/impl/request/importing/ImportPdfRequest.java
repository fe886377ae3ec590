package com.belrelix.common.impl.request.importing;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.OpenableColumns;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.request.document.BaseSaveDocumentRequest;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.tom_roush.pdfbox.rendering.ImageType;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

import unnamed.BaseImportTask;
import unnamed.FileUtils;
import unnamed.ImageQualitySettings;
import unnamed.SaveDocumentRequest;

/**
 * Imports PDFs: every PDF becomes one new root document whose pages are the PDF's pages rendered
 * to JPEG images. Each uri maps to its password, null when none is known. A PDF that cannot be
 * opened without the right password gives a DocCreationDataWithPassword instead, so that the
 * password is asked and the import retried for that uri alone.
 */
public class ImportPdfRequest extends BaseImportTask {

    /**
     * Pages are rendered at twice the PDF's 72 dpi, so an A4 page becomes about 1190x1684 pixels.
     */
    private static final float RENDER_SCALE = 2f;

    private final Map<Uri, String> passwords;

    public ImportPdfRequest(Map<Uri, String> passwords) {
        super(new ArrayList<>(passwords.keySet()));
        this.passwords = passwords;
    }

    @Override
    public BaseSaveDocumentRequest.DocCreationData[] createDocuments() throws Exception {
        PDFBoxResourceLoader.init(App.get());
        ArrayList<BaseSaveDocumentRequest.DocCreationData> result = new ArrayList<>();
        for (Uri uri : getUris()) {
            String password = passwords.get(uri);
            PDDocument document;
            try (InputStream is = App.get().getContentResolver().openInputStream(uri)) {
                document = PDDocument.load(is, password == null ? "" : password);
            } catch (InvalidPasswordException e) {
                result.add(new DocCreationDataWithPassword(uri));
                continue;
            }
            try {
                result.add(new SaveDocumentRequest(0L, -1L, renderPages(document), getTitle(uri)).saveDocument());
            } finally {
                document.close();
            }
        }
        return result.toArray(new BaseSaveDocumentRequest.DocCreationData[result.size()]);
    }

    /**
     * Writes each page as "<millis>-page-N.jpg" into the temp directory, as the image import does,
     * with positions from 1.
     */
    private static ArrayList<Page> renderPages(PDDocument document) throws Exception {
        ArrayList<Page> pages = new ArrayList<>();
        File pagesDir = new File(FileUtils.getTempDirectory(App.get()));
        PDFRenderer renderer = new PDFRenderer(document);
        int count = document.getNumberOfPages();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = renderer.renderImage(i, RENDER_SCALE, ImageType.RGB);
            File file = new File(pagesDir, System.currentTimeMillis() + "-page-" + (i + 1) + ".jpg");
            try (OutputStream os = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, ImageQualitySettings.getJpegQuality(), os);
            } finally {
                bitmap.recycle();
            }
            addPage(i + 1, file.getPath(), file.length(), pages);
        }
        return pages;
    }

    /**
     * The PDF's file name without ".pdf", or null (a title from the date) when the uri names none.
     */
    private static String getTitle(Uri uri) {
        String name = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = App.get().getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (name != null && name.toLowerCase().endsWith(".pdf")) {
            name = name.substring(0, name.length() - 4);
        }
        return name == null || name.trim().isEmpty() ? null : name;
    }

    /**
     * A PDF that was not imported because it needs a (different) password.
     */
    public static class DocCreationDataWithPassword extends BaseSaveDocumentRequest.DocCreationData {
        public final Uri uri;

        public DocCreationDataWithPassword(Uri uri) {
            super(-1L, false);
            this.uri = uri;
        }

        protected DocCreationDataWithPassword(Parcel in) {
            super(in);
            this.uri = in.readParcelable(Uri.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(uri, flags);
        }

        public static final Parcelable.Creator<DocCreationDataWithPassword> CREATOR = new Parcelable.Creator<DocCreationDataWithPassword>() {
            public DocCreationDataWithPassword createFromParcel(Parcel source) {
                return new DocCreationDataWithPassword(source);
            }

            public DocCreationDataWithPassword[] newArray(int size) {
                return new DocCreationDataWithPassword[size];
            }
        };
    }
}
