/*
 * Concrete pager screen for a document: pairs the base pager fragment with a
 * DocumentAsListPresenter, and routes the overflow menu and the more button to that presenter.
 */
package com.belrelix.common.impl.fragment.document.pager;

import com.belrelix.common.R;

import butterknife.OnClick;

import com.belrelix.common.core.base.activity.BaseActivity;

import unnamed.DocumentAsListPresenter;
import unnamed.DocumentAsListView;
import unnamed.ViewModule;

public class DocumentAsPagerFragment
        extends BaseDocumentAsPagerFragment<DocumentAsListView, DocumentAsListPresenter>
        implements DocumentAsListView {

    /**
     * Called by the base class with the values given to newInstance. The presenter receives the
     * hosting activity and the same document id, title, parent-active flag and starting page.
     */
    @Override
    protected ViewModule newPresenter(
            BaseActivity activity, long documentId, String title, boolean isParentActive, int pageNumber) {
        return new ViewModule(this,
                new DocumentAsListPresenter(
                        activity, documentId, title, isParentActive, pageNumber));
    }

    @Override
    public void onMenuItemSelected(int id) {
        // Handles only the export, add-page and sign-page actions here; every other id goes to the
        // superclass.
        switch (id) {
            case R.id.action_export_as_pictures: {
                getPresenter().exportAsPictures(this);
                break;
            }
            case R.id.action_add_page: {
                getPresenter().showDialog(this);
                break;
            }
            case R.id.action_sign_page: {
                // Opens the signature screen for the page in view.
                getPresenter().onReset();
                break;
            }
            default: {
                super.onMenuItemSelected(id);
            }
        }
    }

    /**
     * Bound by the generated binding; opens the presenter's menu for this fragment.
     */
    @OnClick(R.id.more_button)
    void onMoreClick() {
        getPresenter().showMenu(this);
    }

}
