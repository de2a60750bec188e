package unnamed;

import android.graphics.Rect;

class CenterRectCalculator implements RectAdjuster {
    @Override
    public Rect clampRect(int rowFirst, int rowLast, Rect input) {
        Rect rectCentered = new Rect(input);
        // Integer division: row 0..100 and width 30 give left 35, so the rect is 35..65. Row
        // 0..101 gives 35..65 too, keeping the width when the slack is odd.
        int left = ((rowLast - rowFirst) - (rectCentered.right - rectCentered.left)) / 2;
        rectCentered.left = rowFirst + left;
        rectCentered.right = rectCentered.left + input.width();
        return rectCentered;
    }
}
