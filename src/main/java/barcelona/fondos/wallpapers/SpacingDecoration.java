/*
 * Converts the spacing from dp to pixels once, at construction, and gives every item that inset on
 * all four sides. Adjacent cells therefore end up twice the spacing apart.
 */
package barcelona.fondos.wallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space, given in dp, on every side of each cell.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration(Context context, float dp) {
        // For example, 4 dp at density 2.0 gives 8 px; rounding keeps fractional densities to
        // whole pixels.
        spacing = Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
