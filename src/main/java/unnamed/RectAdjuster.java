package unnamed;

import android.graphics.Rect;

/** Returns a child's rect moved within the span from start to end. */
interface RectAdjuster {
    Rect clampRect(int start, int end, Rect rect);
}
