/*
 * Callback through which a page preview reports loading and progress changes and each new rendered
 * preview with its sheet and page numbers.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.belrelix.common.core.pojo.Page;

public interface PagePreviewCallback {

    void setLoading(boolean value, boolean animate);

    void showLoading(boolean value);

    void hideProgress();

    void onPreviewChanged(int action, int currentSheet, int sheetCount, int pageNumber, Drawable drawable, Page page);

}
