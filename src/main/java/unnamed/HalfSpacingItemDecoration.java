/*
 * Gives every item half the spacing at its top, left and right, so neighbouring items are a full
 * spacing apart, the outer edges get half, and the bottom is left at its default.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HalfSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int halfSpacing;
    private final int columns;

    public HalfSpacingItemDecoration(int spacing, int columns) {
        this.spacing = spacing;
        // This is integer division, so a spacing of 15 gives 7 per side and a gap of 14 between
        // neighbours.
        this.halfSpacing = this.spacing / 2;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.top = halfSpacing;
        outRect.right = halfSpacing;
        outRect.left = halfSpacing;
    }
}
