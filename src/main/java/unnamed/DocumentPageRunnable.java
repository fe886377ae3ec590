/*
 * Captures a fragment and a page so that each later run calls the fragment's showCreateSign with
 * that same page; the static create factory is the only way to build one.
 */
package unnamed;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.document.base.BaseDocumentFragment;

public final class DocumentPageRunnable implements Runnable{
  private final BaseDocumentFragment fragment;
  private final Page page;

  private DocumentPageRunnable(BaseDocumentFragment fragment, Page page) {
    this.fragment = fragment;
    this.page = page;
  }

  public static Runnable create(BaseDocumentFragment fragment, Page page) {
    return new DocumentPageRunnable(fragment, page);
  }

  @Override
  public void run() {
    fragment.showCreateSign(page);
  }
}
