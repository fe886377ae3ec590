/*
 * Lets the user pick a page's color scheme from a radio group while paging, keeping the checked
 * button and the presenter's integer scheme in step. getCheckedSchemeId turns the presenter's
 * value into a button id, and onCheckedChanged turns a tapped id back into a value, so the two
 * switches must stay inverse. The check listener is attached only after the first check in
 * onViewCreated, and it is detached around the re-check in onPageSelected, so restoring a page's
 * stored scheme never writes it back to the presenter. The done button hands control to the
 * presenter's exit.
 */
package com.belrelix.common.impl.fragment.image.colorscheme;

import com.belrelix.common.R;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.impl.fragment.image.base.BasePagerFragment;

import unnamed.ColorPagePresenter;
import unnamed.ColorPageView;
import unnamed.ColorSchemeRefreshRunnable;
import unnamed.ViewModule;

public class ColorSchemeFragment extends BasePagerFragment<ColorPageView, ColorPagePresenter>
        implements RadioGroup.OnCheckedChangeListener, ColorPageView {

    @BindView(R.id.color_scheme_group)
    RadioGroup schemesGroup;

    private Unbinder unbinder;

    public static ColorSchemeFragment newInstance(Page.PageList pages, int currentPosition, long groupId, long rootId) {
        // Delegates to the base class's generic factory, passing the class token so it can create
        // this subclass.
        return newInstance(ColorSchemeFragment.class, pages, currentPosition, groupId, rootId);
    }

    @Override
    protected ViewModule createPresenter(Page.PageList pages, int currentPosition, long groupId, long rootId) {
        return new ViewModule(this, new ColorPagePresenter(getPresenterHost(), pages, currentPosition, groupId, rootId));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_color_scheme;
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, fragmentView);
        toolbar.setTitle(R.string.color_scheme);

        // No listener from this class is attached yet, so this check only shows the stored scheme
        // and does not call setColorScheme.
        schemesGroup.check(getCheckedSchemeId());
        schemesGroup.post(ColorSchemeRefreshRunnable.create(this));
    }

    public void bindCheckListener() {
        schemesGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // unsubscribe on checked change listener just in case to avoid onCheckedChange callback trigger
        schemesGroup.setOnCheckedChangeListener(null);
        schemesGroup.check(getCheckedSchemeId());
        // The listener is reattached here even if bindCheckListener has not run yet, so from now
        // on user taps reach onCheckedChanged.
        schemesGroup.setOnCheckedChangeListener(this);
    }

    // Maps the presenter's color scheme to the id of its radio button
    private int getCheckedSchemeId() {
        // Must stay the inverse of onCheckedChanged. Scheme 0 and any unknown value both select
        // the R.id.scheme_gray button.
        switch (getPresenter().getColorScheme()) {
            case 1:
                return R.id.scheme_bw;
            case 2:
                return R.id.scheme_color;
            case 3:
                return R.id.scheme_fixed_gray;
            default:
                return R.id.scheme_gray;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the four scheme buttons fall through and leave the scheme unchanged. For
        // example, checking scheme_bw stores 1, which getCheckedSchemeId maps back to scheme_bw.
        switch (checkedId) {
            case R.id.scheme_fixed_gray:
                getPresenter().setColorScheme(3);
                break;
            case R.id.scheme_color:
                getPresenter().setColorScheme(2);
                break;
            case R.id.scheme_gray:
                getPresenter().setColorScheme(0);
                break;
            case R.id.scheme_bw:
                getPresenter().setColorScheme(1);
                break;
        }
    }

    @OnClick(R.id.color_scheme_done)
    void onDoneClick() {
        getPresenter().exit();
    }
}
