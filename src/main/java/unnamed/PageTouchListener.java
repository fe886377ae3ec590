/*
 * Touch listener that hands each event to the page view holder's onTouch and returns its result,
 * which tells Android whether the event was consumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.belrelix.common.impl.fragment.document.list.adapter.PageListAdapter;

public final class PageTouchListener implements View.OnTouchListener {
    private final PageListAdapter.PageViewHolder holder;

    private PageTouchListener(PageListAdapter.PageViewHolder holder) {
        this.holder = holder;
    }

    public static View.OnTouchListener create(PageListAdapter.PageViewHolder holder) {
        return new PageTouchListener(holder);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The holder decides; this listener adds no logic of its own.
        return holder.onTouch(v, event);
    }
}
