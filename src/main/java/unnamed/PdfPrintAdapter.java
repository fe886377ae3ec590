/*
 * Prints a list of page images as a PDF through the Android print framework. onLayout builds a
 * PrintedPdfDocument for the chosen attributes and reports one page per list entry, failing when
 * the list is empty. onWrite then draws each page inside the requested ranges into that document,
 * writes it to the destination and closes it. The document and the attributes are fields shared
 * between the two calls.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.application.App;

import java.io.FileOutputStream;
import java.io.IOException;

class PdfPrintAdapter extends PrintDocumentAdapter {
  private final Page.PageList pageList;
  /**
   * One anti-aliased Paint is reused for every page drawn.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private PrintedPdfDocument pdfDocument;
  /**
   * Kept from the last layout so that onWrite can rebuild a document after the previous one was
   * closed.
   */
  private PrintAttributes printAttributes;

  PdfPrintAdapter(final Page.PageList pageList) {
    this.pageList = pageList;
  }

  @Override public void onLayout(final PrintAttributes oldAttributes,
                                 final PrintAttributes newAttributes,
                                 final CancellationSignal cancellationSignal,
                                 final LayoutResultCallback callback, final Bundle metadata) {
    // A new document is made on every layout, and onWrite sets it back to null afterwards. A later
    // write without a new layout makes a new document from the last layout's attributes.
    if (pdfDocument != null) {
      pdfDocument.close();
    }
    printAttributes = newAttributes;
    pdfDocument = new PrintedPdfDocument(App.get(), newAttributes);

    // The document is created before the cancel check, so a cancelled layout still leaves one open
    // for the next call to close.
    if (cancellationSignal.isCanceled()) {
      callback.onLayoutCancelled();
    } else {
      // Example: 5 pages give onLayoutFinished with a count of 5, and true to mark the layout as
      // changed.
      if (pageList.size() > 0) {
        final PrintDocumentInfo info =
                new PrintDocumentInfo.Builder("print_output.pdf").setContentType(PrintDocumentInfo
                        .CONTENT_TYPE_DOCUMENT).setPageCount(pageList.size()).build();
        callback.onLayoutFinished(info, true);
      } else {
        callback.onLayoutFailed("Page count is zero.");
      }
    }
  }

  @Override public void onWrite(final PageRange[] pages, final ParcelFileDescriptor destination,
                                final CancellationSignal cancellationSignal,
                                final WriteResultCallback callback) {
    if (pdfDocument == null) {
      pdfDocument = new PrintedPdfDocument(App.get(), printAttributes);
    }
    // Pages outside every requested range are skipped entirely.
    for (int i = 0; i < pageList.size(); i++) {
      if (isPageInRange(pages, i)) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode reads the image size without loading pixels. That size in pixels
        // becomes the PDF page size, and the list index i becomes the page number.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pageList.get(i).processed, options);

        final PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(options.outWidth, options
                .outHeight, i)
                .create();

        // The page is started before the cancel check. On cancel the document is closed and
        // cleared, so a later write starts fresh.
        final PdfDocument.Page newPage = pdfDocument.startPage(pageInfo);
        if (cancellationSignal.isCanceled()) {
          callback.onWriteCancelled();
          pdfDocument.close();
          pdfDocument = null;
          return;
        }
        drawPage(newPage, pageList.get(i));
        pdfDocument.finishPage(newPage);
      }
    }

    try {
      pdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
    } catch (final IOException e) {
      callback.onWriteFailed(e.toString());
      return;
    } finally {
      // Runs on both success and IOException, so the document is closed and cleared after every
      // write that reaches this point.
      pdfDocument.close();
      pdfDocument = null;
    }

    // Reports the requested ranges as written.
    callback.onWriteFinished(pages);
  }

  /**
   * Decodes the full image and draws it unscaled at the origin, which fills the page because
   * onWrite sized the page to the same image. The bitmap is recycled at once to free its pixels.
   */
  private void drawPage(final PdfDocument.Page pdfPage, final Page page) {
    final Canvas canvas = pdfPage.getCanvas();
    final Bitmap processed = BitmapFactory.decodeFile(page.processed);
    canvas.drawBitmap(processed, 0, 0, paint);
    processed.recycle();
  }

  /**
   * Bounds are inclusive. Example: page 3 with ranges [0-1] and [3-6] matches the second range.
   * PageRange.ALL_PAGES, from 0 to Integer.MAX_VALUE, matches any index.
   */
  private boolean isPageInRange(final PageRange[] pageRanges, final int page) {
    boolean ret = false;
    for (int i = 0; i < pageRanges.length; i++) {
      if ((page >= pageRanges[i].getStart())
              && (page <= pageRanges[i].getEnd())) {
        ret = true;
        break;
      }
    }
    return ret;
  }
}
