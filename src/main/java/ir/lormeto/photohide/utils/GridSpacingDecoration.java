/*
 * Adds spacing around RecyclerView items, putting the side gap on opposite sides for even and odd
 * adapter positions.
 */
package ir.lormeto.photohide.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Even positions get spacing on the right, odd positions on the left
        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            // With spacing 8, position 0 gets top, bottom and right of 8 and position 1 gets top,
            // bottom and left of 8; items stacked one above another end up 16 apart.
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        } else {
            outRect.top = spacing;
            outRect.bottom = spacing;
            outRect.left = spacing;
        }
    }
}
