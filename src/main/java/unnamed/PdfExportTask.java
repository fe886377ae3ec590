/*
 * Writes one PDF per document selected by ids into the export directory, using iText.
 * loadDataFromNetwork loads the documents, picks a unique name for each from its title, sets the
 * pages, fileName and password fields, and calls exportPdf, which writePdf fills page by page
 * through writePage. Those three fields are state shared across the methods and set per document,
 * so exportPdf only works after loadDataFromNetwork has set them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * {@link DataTask} implementation which writes one PDF file per exported document to disk and
 * returns the paths of the new files, each mapped to its file name.
 */
public class PdfExportTask extends DataTask<TrackingStringMap> {

    private final boolean isFileIds;
    private final ArrayList<Long> ids;

    private List<Page> pages;
    private String fileName;
    private String password;

    /**
     * @param isFileIds true when ids are file manager items, false when they are pages of one
     *                  document
     */
    public PdfExportTask(boolean isFileIds, ArrayList<Long> ids) {
        super(TrackingStringMap.class);
        this.isFileIds = isFileIds;
        this.ids = ids;
    }

    /**
     * Each document is written with its own title and pin; documents of the same title get
     * numbered names, so none replaces another.
     */
    @Override
    public TrackingStringMap loadDataFromNetwork() throws Exception {
        TrackingStringMap files = new TrackingStringMap();
        for (FmFile file : ExportFileLoader.loadDocuments(isFileIds, ids)) {
            // The name is taken to end in .pdf: its last four characters are cut off for fileName
            // because exportPdf appends .pdf again, so Report.pdf gives Report.
            String name = files.uniqueName(file.title, "pdf");
            this.pages = file.pages;
            this.fileName = name.substring(0, name.length() - ".pdf".length());
            this.password = file.password;
            // The map key is the full path of the written file and the value its display name.
            files.put(exportPdf(), name);
        }
        return files;
    }

    /**
     * Exports the PDF file.
     *
     * @return path of the created pdf file
     */
    public String exportPdf() throws Exception {
        String pdfFilePath = FileUtils.getExportDirectory(App.get()) + File.separator + fileName + ".pdf";
        writePdf(pdfFilePath);

        return pdfFilePath;
    }

    private void writePdf(String filePath) throws Exception {
        File file = new File(filePath);
        // An existing file of the same name is replaced.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = new FileOutputStream(file);
        Document pdfDoc = new Document();
        try {
        PdfWriter pdfWriter = PdfWriter.getInstance(pdfDoc, fos);
        // An empty or null password leaves the PDF unencrypted; otherwise the same bytes serve as
        // user and owner password, with 128-bit standard encryption and only printing allowed.
        if (!TextUtils.isEmpty(password)) {
            pdfWriter.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }

        // The document is opened by writePage, after the first page's size has been set.
        for (Page page : pages) {
            writePage(pdfDoc, page);
        }

        pdfDoc.close();
        } catch (Exception e) {
            // On failure the document is closed if it was opened, the partial file is closed and
            // deleted, and the original exception is rethrown; errors while closing the document
            // are dropped.
            if (pdfDoc.isOpen()) {
                try {
                    pdfDoc.close();
                } catch (Exception ignored) {
                }
            }
            fos.close();
            file.delete();
            throw e;
        }
    }

    private void writePage(Document doc, Page page) throws IOException, DocumentException {
        Bitmap bitmap = BitmapFactory.decodeFile(page.processed);

        Page.PageFormat format = page.format;
        // Zero margins let the image fill the whole page.
        doc.setMargins(0.0F, 0.0F, 0.0F, 0.0F);
        Rectangle size;
        // ORIGINAL uses the bitmap's pixel size as page size; other formats take their size from
        // widthInPixels and heightInPixels at 72, the number of PDF points per inch.
        if (format == Page.PageFormat.ORIGINAL) {
            size = new Rectangle(bitmap.getWidth(), bitmap.getHeight());
        } else {
            size = new Rectangle(format.widthInPixels(72), format.heightInPixels(72));
        }

        doc.setPageSize(size);
        // Opening the document applies the size set for the first page; each later page starts
        // with newPage, which picks up the size just set.
        if (doc.isOpen()) {
            doc.newPage();
        } else {
            doc.open();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Color mode 2 uses the thumbnail quality, any other mode the JPEG quality setting.
        int quality = page.imageParams.getColorMode() != 2 ? ImageQualitySettings.getJpegQuality() :
                ImageQualitySettings.getThumbnailQuality();

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        Image image = Image.getInstance(baos.toByteArray());
        // The image is stretched to the page size, so a format whose aspect ratio differs from the
        // bitmap's distorts it.
        image.scaleAbsolute(size.getWidth(), size.getHeight());

        doc.add((Element) image);
    }
}
