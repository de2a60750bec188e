/*
 * Shifts the rects of a row in place by a per-gap amount, which is the free space divided by the
 * number of gaps. Each rect that does not end on the right border moves left by a running total.
 */
package unnamed;

import android.graphics.Rect;

import java.util.List;

class SpacingAdjuster implements RowPlacer {

  @Override
  public void shiftRowRects(LayoutState layoutState, List<ItemRect> itemRectList) {
    final int columnIncrement;
    // A single item has no gaps, and returning here also keeps the division below from dividing by
    // zero.
    if (layoutState.getRowSize()  == 1) {
      return;
    }

    // Integer division drops the remainder; for example, free space 31 over 4 items gives 10, so
    // rects shift by 10, 20 and 30.
    columnIncrement = LayoutUtils.getFreeSpace(layoutState) / (layoutState.getRowSize() - 1);

    int offset = 0;
    for (ItemRect each : itemRectList) {
      Rect rect = each.getRect();
      if (rect.right == layoutState.getCanvasRightBorder()) {
        // This is always 0, because the branch requires right to equal the border, so such a rect
        // keeps its place.
        int lastItemOffset = layoutState.getCanvasRightBorder() - rect.right;
        rect.left += lastItemOffset;
        rect.right = layoutState.getCanvasRightBorder();
      } else {
        offset += columnIncrement;
        rect.right -= offset;
        rect.left -= offset;
      }
    }
  }
}
