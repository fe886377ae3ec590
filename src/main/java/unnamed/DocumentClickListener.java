/*
 * Adapts a view click into a call on the fragment's onBackClick, passing the clicked view through;
 * instances are made only through the static create factory.
 */
package unnamed;

import android.view.View;

import com.belrelix.common.impl.fragment.document.base.BaseDocumentFragment;

public final class DocumentClickListener implements View.OnClickListener{
  private final BaseDocumentFragment fragment;

  private DocumentClickListener(BaseDocumentFragment fragment) {
    this.fragment = fragment;
  }

  public static View.OnClickListener create(BaseDocumentFragment fragment) {
    return new DocumentClickListener(fragment);
  }

  @Override
  public void onClick(View v) {
    fragment.onBackClick(v);
  }
}
