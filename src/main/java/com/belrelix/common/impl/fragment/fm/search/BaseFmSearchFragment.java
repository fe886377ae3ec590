/*
 * Builds the search view in code with no layout file. A vertical root holds the toolbar, with the
 * query EditText inside it, and a frame below that stacks the result RecyclerView under a hidden
 * empty-results note. Each text change goes through onTextChanged to the presenter's search. The
 * presenter then calls back into showLoading to toggle the note. onActivityCreated relies on
 * toolbar and queryView from onCreateView. onDestroyView undoes the keyboard, the text listener
 * and the list wiring before the base class tears the view down.
 */
package com.belrelix.common.impl.fragment.fm.search;

import com.belrelix.common.R;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BaseDialogFragment;
import unnamed.BaseFmSearchPresenter;
import unnamed.FmLoadingView;
import unnamed.PagesAdapterProvider;
import unnamed.ViewUtils;

/**
 * Search screen: a toolbar with the query box over the result list. Every change of the query
 * searches again; an empty query clears the results. The back arrow closes the search.
 */
public abstract class BaseFmSearchFragment<DATA, ADAPTER extends PagesAdapterProvider, V extends FmLoadingView,
        P extends BaseFmSearchPresenter<DATA, ADAPTER, V>>
        extends BaseDialogFragment<V, P> implements FmLoadingView, TextWatcher, TextView.OnEditorActionListener {

    protected Toolbar toolbar;
    protected EditText queryView;
    protected RecyclerView recycler;
    protected TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // A clickable root consumes touches on its empty areas, so they do not pass through to
        // views behind this screen.
        root.setClickable(true);
        root.setBackgroundResource(R.color.screen_background);

        toolbar = new Toolbar(getContext());
        toolbar.setBackgroundResource(R.color.toolbarColor);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        queryView = new EditText(getContext());
        queryView.setHint(R.string.search);
        queryView.setSingleLine(true);
        queryView.setInputType(InputType.TYPE_CLASS_TEXT);
        // Makes the keyboard show a search key, which onEditorAction handles.
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Registered on this fragment; onDestroyView removes it so later text changes no longer
        // reach the presenter.
        queryView.addTextChangedListener(this);
        queryView.setOnEditorActionListener(this);
        toolbar.addView(queryView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(getContext());
        recycler = new RecyclerView(getContext());
        content.addView(recycler, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new TextView(getContext());
        emptyView.setGravity(Gravity.CENTER);
        // Quantity 0 picks the plural form for zero, and the second 0 fills its placeholder.
        emptyView.setText(getResources().getQuantityString(R.plurals.folder_items, 0, 0));
        emptyView.setVisibility(View.GONE);
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the content take all the height left under the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Done here rather than in onCreateView because it needs the activity.
        getBaseActivity().setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().closeSearch();
            }
        });
        // Focus comes first so the keyboard opens for this field and typing can start at once.
        queryView.requestFocus();
        ViewUtils.showKeyboard(queryView);
    }

    @Override
    public void onDestroyView() {
        ViewUtils.hideKeyboard(queryView);
        queryView.removeTextChangedListener(this);
        // Detaching the adapter makes the RecyclerView drop its observer on it, which matters when
        // the adapter outlives this view.
        recycler.setAdapter(null);
        // the presenter's layout manager goes to the next view's list
        recycler.setLayoutManager(null);
        super.onDestroyView();
    }

    /**
     * Shows the "0 items" note; the presenter asks for it when a search found nothing.
     */
    @Override
    public void showLoading(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public String getQuery() {
        return queryView.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s is the whole text, not just the changed part, so every keystroke or deletion sends the
        // full query.
        getPresenter().search(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * The keyboard's search key only hides the keyboard; the results follow the typing.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Consuming the search action stops the default editor handling; returning false for other
        // actions leaves them to the system.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ViewUtils.hideKeyboard(queryView);
            return true;
        }
        return false;
    }
}
