/*
 * Builds the fragment that shows one document, picking the pager or the list variant from a stored
 * preference; the shorter overloads fill in defaults and delegate to the full one.
 */
package unnamed;

import android.support.v4.app.Fragment;

import com.belrelix.common.impl.application.App;
import com.belrelix.common.impl.fragment.document.list.DocumentAsListFragment;
import com.belrelix.common.impl.fragment.document.pager.DocumentAsPagerFragment;

public class DocumentFragmentFactory {

  public static Fragment createFragment(long documentId) {
    // Defaults here are a null action hash, no review rating and start page 0.
    return createFragment(documentId, null, false, 0);
  }

  public static Fragment createFragment(long documentId, boolean showReviewRating) {
    return createFragment(documentId, null, showReviewRating, 0);
  }

  public static Fragment createFragment(long documentId, String actionHash, boolean showReviewRating,
                                        int startPage) {
    // An unset preference reads as true, so the pager variant is the default.
    if (App.getDefaultPreferences().getBoolean("documentPreviewAsPager", true)) {
      return DocumentAsPagerFragment.newInstance(documentId, actionHash, showReviewRating, startPage);
    } else {
      return DocumentAsListFragment.newInstance(documentId, actionHash, showReviewRating, startPage);
    }
  }

}
