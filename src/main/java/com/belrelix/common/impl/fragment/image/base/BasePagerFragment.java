package com.belrelix.common.impl.fragment.image.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import butterknife.BindView;

import com.belrelix.common.R;
import com.belrelix.common.core.base.activity.BaseActivity;
import com.belrelix.common.core.pojo.Page;
import com.belrelix.common.core.widget.EditableToolbar;
import com.belrelix.common.core.widget.ProgressView;

import java.util.ArrayList;

import unnamed.BaseDialogFragment;
import unnamed.BasePageEditPresenter;
import unnamed.ColorPagesView;
import unnamed.PagerPagesAdapter;
import unnamed.ViewModule;

/**
 * Base for the screens that edit the pages of a capture or a document one page at a time: a
 * toolbar (the action bar while shown, with Up), a pager of the pages and a progress overlay.
 * Subclasses give the layout, which must hold R.id.toolbar (EditableToolbar), R.id.pager and
 * R.id.progressView, and the presenter. Subclasses bind their views themselves in onViewCreated;
 * their binding extends BasePagerFragment_ViewBinding, which fills the fields here.
 */
public abstract class BasePagerFragment<V extends ColorPagesView, P extends BasePageEditPresenter<V>>
        extends BaseDialogFragment<V, P>
        implements ViewPager.OnPageChangeListener, ColorPagesView {

    @BindView(R.id.toolbar)
    protected EditableToolbar toolbar;
    @BindView(R.id.pager)
    protected ViewPager pager;
    @BindView(R.id.progressView)
    protected ProgressView progressView;

    /**
     * Reflective factory. The page list is kept by reference in the arguments, so the pages the
     * screen edits are the caller's own objects. If the class cannot be instantiated, the
     * exception is only printed and null is returned.
     */
    @SuppressWarnings("unchecked")
    public static <F extends BasePagerFragment> F newInstance(Class<F> fragmentClass, ArrayList<Page> pages,
                                                               int position, long groupId, long pageId) {
        BasePagerFragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
            Bundle args = new Bundle();
            args.putParcelableArrayList("pages", pages);
            args.putInt("position", position);
            args.putLong("groupId", groupId);
            args.putLong("pageId", pageId);
            fragment.setArguments(args);
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return (F) fragment;
    }

    protected abstract ViewModule createPresenter(Page.PageList pages, int position, long groupId, long pageId);

    protected abstract int getLayoutId();

    @Override
    protected final ViewModule createModule() {
        Bundle args = getArguments();
        ArrayList<Page> list = args.getParcelableArrayList("pages");
        Page.PageList pages = list instanceof Page.PageList ? (Page.PageList) list : new Page.PageList(list);
        return createPresenter(pages, args.getInt("position"), args.getLong("groupId"), args.getLong("pageId"));
    }

    public BaseActivity getPresenterHost() {
        return getBaseActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Runs after the subclass has bound the views in onViewCreated and the presenter has the view.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBaseActivity().setSupportActionBar(toolbar);
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        // Removed before the subclass unbinds, which sets pager to null.
        pager.removeOnPageChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setAdapter(PagerPagesAdapter adapter, int position) {
        // Detached during the swap, so only the explicit onPageSelected below reaches the
        // presenter.
        pager.removeOnPageChangeListener(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position, false);
        onPageSelected(position);
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        getPresenter().setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void showLoading(boolean value) {
        if (value) {
            progressView.show(getString(R.string.dialog_loading_data), false, false);
        } else {
            progressView.hide();
        }
    }

    /**
     * withMessage shows the loading text under the spinner; animate fades the overlay in.
     */
    @Override
    public void setLoading(boolean withMessage, boolean animate) {
        progressView.show(getString(R.string.dialog_loading_data), withMessage, animate);
    }

    @Override
    public void hideProgress() {
        progressView.hide();
    }

    public View getTopBar() {
        return toolbar;
    }

    /**
     * The toolbar's Up button, or the toolbar itself before the Up button exists.
     */
    public View getBackButton() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() != null
                    && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                return child;
            }
        }
        return toolbar;
    }
}
