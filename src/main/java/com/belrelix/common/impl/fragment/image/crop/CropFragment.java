/*
 * Shows the crop controls for the current page of a pager: a spinner that chooses the page format,
 * plus buttons to toggle the crop, rotate and finish, each forwarding to the presenter. The
 * spinner position doubles as the PageFormat ordinal in both directions. It is set from the
 * current page in onViewCreated and onPageSelected, and read back in onFormatSelected.
 * updateCropState swaps the crop icon and enables the toggle. Below Android N, the spinner's popup
 * is re-anchored to a placeholder view through reflection.
 */
package com.belrelix.common.impl.fragment.image.crop;

import com.belrelix.common.R;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.Unbinder;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.image.base.BasePagerFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.CropPagePresenter;
import unnamed.CropPageView;
import unnamed.ViewModule;

public class CropFragment extends BasePagerFragment<CropPageView, CropPagePresenter> implements CropPageView {

    @BindView(R.id.page_format_spinner)
    AppCompatSpinner pageFormatSpinner;
    @BindView(R.id.crop_toggle)
    ImageButton cropBtn;

    private Unbinder unbinder;

    public static CropFragment newInstance(ArrayList<Page> pages, int currentPosition, long groupId, long rootId) {
        return newInstance(CropFragment.class, pages, currentPosition, groupId, rootId);
    }

    @Override
    protected ViewModule createPresenter(Page.PageList pages, int currentPosition, long groupId, long rootId) {
        return new ViewModule(this, new CropPagePresenter(getPresenterHost(), pages, currentPosition, groupId, rootId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_crop;
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, fragmentView);
        toolbar.setTitle(R.string.crop);

        // Adapter order must match PageFormat declaration order, because setSelection uses the
        // ordinal and onFormatSelected uses values()[position]. Position 1 means the second
        // constant in both directions.
        pageFormatSpinner.setAdapter(getPresenter().getPageFormatAdapter());

        // Set page format by default
        pageFormatSpinner.setSelection(getPresenter().getCurrentPage().format.ordinal());

        // anchor the spinner popup to the placeholder view on pre-N devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
                // Reads AppCompatSpinner's private mPopup field. When that is null, the same-named
                // field of its framework Spinner superclass is tried instead, and it holds the
                // platform ListPopupWindow type.
                Field mPopupField = AppCompatSpinner.class.getDeclaredField("mPopup");
                mPopupField.setAccessible(true);
                ListPopupWindow popup = (ListPopupWindow) mPopupField.get(pageFormatSpinner);
                if (popup != null) popup.setAnchorView(fragmentView.findViewById(R.id.crop_spinner_anchor));
                else {
                    mPopupField =  AppCompatSpinner.class.getSuperclass().getDeclaredField("mPopup");
                    mPopupField.setAccessible(true);
                    android.widget.ListPopupWindow popup2 = (android.widget.ListPopupWindow) mPopupField.get(pageFormatSpinner);
                    popup2.setAnchorView(fragmentView.findViewById(R.id.crop_spinner_anchor));
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A missing or inaccessible field is only logged, and the popup keeps its default
                // anchor.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // If this changes the selection, the item-selected listener can fire and send that same
        // format to the presenter.
        pageFormatSpinner.setSelection(getPresenter().getCurrentPage().format.ordinal());
    }

    @Override
    public void updateCropState(int state, int pagesSize) {
        int iconId = R.drawable.ic_crop_none;
        // states 1 and 2 mean crop points are applied
        switch (state) {
            case 1:
            case 2:
                iconId = R.drawable.ic_crop_applied;
                break;
            default:
                break;
        }
        cropBtn.setImageResource(iconId);
        // Only a pagesSize above 1 enables the toggle: 2 enables it, while 1 or 0 disables it.
        cropBtn.setEnabled(pagesSize > 1);
    }

    @OnItemSelected(R.id.page_format_spinner)
    void onFormatSelected(AdapterView<?> parent, View view, int position, long id) {
        getPresenter().setPageFormat(Page.PageFormat.values()[position]);
    }

    @OnClick(R.id.crop_toggle)
    void onToggleCropClick() {
        getPresenter().toggleCrop();
    }

    @OnClick(R.id.crop_rotate)
    void onRotateClick() {
        getPresenter().rotate();
    }

    @OnClick(R.id.crop_done)
    void onDoneClick() {
        getPresenter().done();
    }
}
