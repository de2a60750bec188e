package unnamed;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

final class LayoutUtils {
    /** Width of the canvas not taken by the current row's rects. */
    static int getFreeSpace(LayoutState state) {
        int rowWidth = 0;
        for (Pair<Rect, View> item : state.rowViews) {
            rowWidth += item.first.width();
        }
        return state.getCanvasRightBorder() - state.getCanvasLeftBorder() - rowWidth;
    }
}
