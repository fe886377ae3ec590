/*
 * Adds a color-scheme button to the base preview screen, with an icon that follows the color mode
 * of the presenter's current page. The icon is refreshed when the view is created and on every
 * page change. The presenter gets the commit ids and document name that the base newInstance
 * stored in the arguments.
 */
package com.belrelix.common.impl.fragment.image.preview;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.belrelix.common.R;
import com.belrelix.common.core.pojo.Page;

import java.util.ArrayList;

import unnamed.PreviewPresenterImpl;
import unnamed.PreviewScreenView;
import unnamed.ViewModule;

public class PreviewFragment extends BasePreviewFragment<PreviewScreenView, PreviewPresenterImpl>
        implements PreviewScreenView {

    @BindView(R.id.color_scheme) ImageButton colorSchemeButton;

    public static PreviewFragment newInstance(ArrayList<Page> pages, int position, long folderId, long currentPageId,
                                              String docName, int[] commitMessagesId) {
        return newInstance(PreviewFragment.class, pages, position, folderId, currentPageId, docName, commitMessagesId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super.onViewCreated performs the binding, so colorSchemeButton is only set after this
        // call.
        super.onViewCreated(view, savedInstanceState);
        colorSchemeButton.setImageResource(getColorSchemeIcon());
    }

    @Override
    protected ViewModule createPresenter(Page.PageList pages, int pos, long fileId, long pageId) {
        // Keys match those written in BasePreviewFragment.newInstance.
        int[] commitId = getArguments().getIntArray("commitId");
        String docName = getArguments().getString("documentName");
        return new ViewModule(PreviewFragment.this,
                new PreviewPresenterImpl(getBaseActivity(), pages, pos, fileId, pageId, commitId, docName));
    }

    @Override
    public void onPageSelected(int i) {
        // The icon is updated after the base page-change handling has run.
        super.onPageSelected(i);
        colorSchemeButton.setImageResource(getColorSchemeIcon());
    }

    @OnClick(R.id.color_scheme)
    void onColorSchemeClick() {
        getPresenter().openColorScheme();
    }

    private int getColorSchemeIcon() {
        int iconColorScheme;
        int colorSchemeKey = getPresenter().getCurrentPage().imageParams.getColorMode();
        // Mode 0 maps to gray, 1 to black-and-white, 3 to fixed gray, and any other value, such as
        // 2, to the color icon.
        switch (colorSchemeKey) {
            case 0: {
                iconColorScheme = R.drawable.ic_scheme_gray;
                break;
            }
            case 1: {
                iconColorScheme = R.drawable.ic_scheme_bw;
                break;
            }
            case 3: {
                iconColorScheme = R.drawable.ic_scheme_fixed_gray;
                break;
            }
            default: {
                iconColorScheme = R.drawable.ic_scheme_color;
                break;
            }
        }
        return iconColorScheme;
    }

}
