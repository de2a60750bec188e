/*
 * Shifts the rects of one row leftward by growing multiples of the free space divided by the row
 * size. Rects touching the canvas right border keep that edge and only extend left.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

class RightRowAligner implements RowPlacer {
    @Override
    public void shiftRowRects(LayoutState state, List<ItemRect> rowRects) {
        int freeSpace = LayoutUtils.getFreeSpace(state);
        // getRowSize must be nonzero. For example, free space 30 and a row size of 3 give an
        // indent of 10, so a rect that is not at the border moves its right edge by 10 and its
        // left edge by 20.
        int rectIndent = freeSpace / state.getRowSize();
        int totalIndent = rectIndent;

        for (ItemRect itemRect : rowRects) {
            Rect rect = itemRect.getRect();
            if (rect.right == state.getCanvasRightBorder()) {
                rect.left += (state.getCanvasRightBorder() - rect.right);
                rect.right = state.getCanvasRightBorder();
                rect.left -= totalIndent;
                continue;
            }

            rect.right -= totalIndent;

            totalIndent += rectIndent;
            rect.left -= totalIndent;
        }
    }
}
