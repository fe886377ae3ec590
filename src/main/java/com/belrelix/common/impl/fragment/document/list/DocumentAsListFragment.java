/*
 * The list view of a document that also carries the edit-bar move, merge and export actions and
 * the preview-bar password action, each click forwarded to a DocumentAsPagerPresenter.
 * newPresenter pairs this fragment with a presenter built from the document arguments. The
 * presenter turns the move button on or off through setPagerVisible.
 */
package com.belrelix.common.impl.fragment.document.list;

import com.belrelix.common.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrelix.common.core.base.activity.BaseActivity;

import unnamed.DocumentAsPagerPresenter;
import unnamed.DocumentAsPagerView;
import unnamed.ViewModule;

public class DocumentAsListFragment
    extends BaseDocumentAsListFragment<DocumentAsPagerView, DocumentAsPagerPresenter>
    implements DocumentAsPagerView {

  @BindView(R.id.edit_button_move_to) ImageButton moveButton;
  @BindView(R.id.edit_button_merge) ImageButton mergeButton;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Merge starts disabled after the base setup, and nothing in this class enables it again.
    mergeButton.setEnabled(false);
  }

  /**
   * The cast selects the DocumentAsPagerView type for the module's view argument.
   */
  @Override protected ViewModule newPresenter(BaseActivity activity, long currentDocumentId, String title, boolean isNewFile, int filterType) {
    return new ViewModule(
        (DocumentAsPagerView) this,
        new DocumentAsPagerPresenter(activity, currentDocumentId, title, isNewFile, filterType));
  }

  @OnClick void onMoveToClick() {
    getPresenter().openMoveTo();
  }

  @OnClick void onExportFromEditClick() {
    getPresenter().openExport(this);
  }

  @OnClick void onSetPasswordClick() {
    getPresenter().startPinCodeSetup(this);
  }

  /**
   * Despite the name, the only effect here is enabling or disabling the move button.
   */
  @Override public void setPagerVisible(boolean visible) {
    moveButton.setEnabled(visible);
  }
}
