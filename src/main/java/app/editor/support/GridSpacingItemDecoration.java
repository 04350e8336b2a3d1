package app.editor.support;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the tiles of a grid: between is the gap between two tiles, edging the gap at the left and
 * right edges, and startEdge puts the edge gap above the first row too.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int between;
    private final int edging;
    private final boolean startEdge;

    public GridSpacingItemDecoration(int between, int edging, boolean startEdge) {
        this.between = between;
        this.edging = edging;
        this.startEdge = startEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Each column takes the same share of the gaps, so the tiles stay equally wide.
        int share = (2 * edging + (spanCount - 1) * between) / spanCount;
        outRect.left = edging + column * (between - share);
        outRect.right = share - outRect.left;
        if (position < spanCount) {
            outRect.top = startEdge ? edging : 0;
        } else {
            outRect.top = between;
        }
    }
}
