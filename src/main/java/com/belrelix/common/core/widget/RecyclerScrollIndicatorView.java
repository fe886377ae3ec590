package com.belrelix.common.core.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * Page indicator beside a page list: while the list scrolls it shows "page / pages" for the page in
 * the middle of the list and travels down the list's side in step with the scroll, then fades out.
 * The page ranges (vertical pixel spans of the pages in the list's content) come from
 * setPageRects.
 */
public class RecyclerScrollIndicatorView extends AppCompatTextView {

    /**
     * Vertical span of one page in the list's content, end exclusive.
     */
    public static class Range {
        public final int start;
        public final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    private static final long HIDE_DELAY = 1000;

    private RecyclerView recyclerView;
    private int edgeOffset;
    private SparseArray<Range> pageRects = new SparseArray<>();
    private int currentPage;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(200);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            removeCallbacks(hideRunnable);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                postDelayed(hideRunnable, HIDE_DELAY);
            } else {
                animate().cancel();
                setAlpha(1f);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            update();
        }
    };

    public RecyclerScrollIndicatorView(Context context) {
        this(context, null);
    }

    public RecyclerScrollIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RecyclerScrollIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAlpha(0f);
    }

    /**
     * Follows the list's scrolling; edgeOffset keeps the indicator that far from the list's top and
     * bottom edges.
     */
    public void attachToRecyclerView(RecyclerView recyclerView, int edgeOffset) {
        release();
        this.recyclerView = recyclerView;
        this.edgeOffset = edgeOffset;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void release() {
        removeCallbacks(hideRunnable);
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    /**
     * New page ranges, one per page by index, and the page the list shows now.
     */
    public void setPageRects(SparseArray<Range> pageRects, int currentPage) {
        this.pageRects = pageRects;
        this.currentPage = Math.max(0, Math.min(currentPage, pageRects.size() - 1));
        showPage();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private void update() {
        if (recyclerView == null || pageRects.size() == 0
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        View firstView = layoutManager.findViewByPosition(first);
        Range firstRange = pageRects.get(first);
        if (firstView == null || firstRange == null) {
            return;
        }
        // Content offset of the list's top edge.
        int scrollOffset = firstRange.start - layoutManager.getDecoratedTop(firstView);
        int listHeight = recyclerView.getHeight();
        int contentHeight = pageRects.valueAt(pageRects.size() - 1).end;

        int middle = scrollOffset + listHeight / 2;
        int page = pageRects.size() - 1;
        for (int i = 0; i < pageRects.size(); i++) {
            if (middle < pageRects.valueAt(i).end) {
                page = i;
                break;
            }
        }
        currentPage = page;
        showPage();

        float fraction = contentHeight > listHeight
                ? Math.max(0f, Math.min(1f, (float) scrollOffset / (contentHeight - listHeight))) : 0f;
        int travel = listHeight - getHeight() - 2 * edgeOffset;
        setTranslationY(recyclerView.getTop() - getTop() + edgeOffset + fraction * Math.max(0, travel));
    }

    private void showPage() {
        setText(pageRects.size() == 0 ? "" : (currentPage + 1) + " / " + pageRects.size());
    }
}
