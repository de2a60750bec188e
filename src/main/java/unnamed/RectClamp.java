/*
 * Returns a copy of a rect moved down so that its bottom sits on the canvas bottom border, with
 * its height kept. Rects that start above the top border or end below the bottom border are
 * rejected with an exception.
 */
package unnamed;

import android.graphics.Rect;

class RectClamp implements RectAdjuster {

  @Override
  public Rect clampRect(int canvasTopBorder, int canvasBottomBorder, Rect rect) {
    if (rect.top < canvasTopBorder) {
      throw new IllegalArgumentException("top point of input rect can't be lower than minTop");
    }

    if (rect.bottom > canvasBottomBorder) {
      throw new IllegalArgumentException(
          "bottom point of input rect can't be bigger than maxTop");
    }

    Rect clamped = new Rect(rect);
    // For example, with top 10, bottom 50 and border 80, diff is 30, giving top 40 and bottom 80;
    // the input rect is left unchanged.
    if (clamped.bottom < canvasBottomBorder) {
      int diff = canvasBottomBorder - clamped.bottom;
      clamped.top += diff;
      clamped.bottom = canvasBottomBorder;
    }

    return clamped;
  }
}
