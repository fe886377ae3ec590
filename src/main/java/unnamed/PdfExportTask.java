package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belrelix.common.core.pojo.FmFile;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * {@link DataTask} implementation which writes the PDF file to disk and returns the path to the new file.
 */
public class PdfExportTask extends DataTask<String> {

    private final List<Page> pages;
    private final String fileName;
    private final String password;

    /**
     * Instantiates a new PdfExportTask object.
     *
     * @param file FmFile to be written to the disk.
     */
    public PdfExportTask(FmFile file) {
        super(String.class);
        this.pages = file.pages;
        this.fileName = file.title;
        this.password = file.password;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        return exportPdf();
    }

    /**
     * Exports the PDF file.
     *
     * @return path of the created pdf file
     */
    public String exportPdf() throws Exception {
        // The file name is the title, and a file of the same name is replaced.
        String pdfFilePath = FileUtils.getExportDirectory(App.get()) + File.separator + fileName + ".pdf";
        writePdf(pdfFilePath);

        return pdfFilePath;
    }

    private void writePdf(String filePath) throws Exception {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = new FileOutputStream(file);
        PdfDocument2 pdfDoc = new PdfDocument2();
        PdfOutputWriter pdfWriter = PdfOutputWriter.getInstance(pdfDoc, fos);
        // Encryption is applied only for a non-empty password, and the same password bytes are
        // passed twice.
        if (!TextUtils.isEmpty(password)) {
            pdfWriter.setEncryption(password.getBytes(), password.getBytes(), 2052, 1);
        }

        // Pages are written as one PDF page per Page, in list order.
        for (Page page : pages) {
            writePage(pdfDoc, page);
        }

        pdfDoc.close();
    }

    private void writePage(PdfDocument2 doc, Page page) throws IOException, PdfException {
        Bitmap bitmap = BitmapFactory.decodeFile(page.processed);

        Page.PageFormat format = page.format;
        // Zero margins let the image fill the whole page.
        doc.setMargins(0.0F, 0.0F, 0.0F, 0.0F);
        PdfPageSize size;
        // ORIGINAL uses the bitmap's pixel size as the page size. Other formats are sized with 72,
        // the number of PDF points per inch.
        if (format == Page.PageFormat.ORIGINAL) {
            size = new PdfPageSize(bitmap.getWidth(), bitmap.getHeight());
        } else {
            size = new PdfPageSize(format.widthInPixels(72), format.heightInPixels(72));
        }

        doc.setPageSize(size);
        // The page size must be set before open or newPage so that it applies to this page. The
        // first page opens the document, and later pages start a new one.
        if (doc.isOpen()) {
            doc.newPage();
        } else {
            doc.open();
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Pages whose imageParams type is 2 use thumbnail quality. All others use JPEG quality.
        int quality = page.imageParams.getType() != 2 ? ImageQualitySettings.getJpegQuality() :
                ImageQualitySettings.getThumbnailQuality();

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        PdfImage image = PdfImage.fromBytes(baos.toByteArray());
        image.scaleTo(size.getWidth(), size.getHeight());

        doc.add((PdfElement) image);
    }
}
