/*
 * Gives every cell the same inset on all four sides, so neighbouring cells meet with a full gap
 * and the grid's outer edge gets half of it.
 */
package com.mivorio.dev623845.app680924;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts an even gap between a grid's cells: half the gap on every side of each cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converted to pixels once, here. 8 dp at density 2 is 16 px, so each side gets 8 px. The
        // int cast truncates, so 5 dp at density 1.5 gives 3 px per side and a 6 px gap.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position and span are not read, so edge cells get the same offsets as inner ones.
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
