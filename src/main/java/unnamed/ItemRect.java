package unnamed;

import android.graphics.Rect;

/** The rect of one row item, with the item's adapter position. */
class ItemRect {
    private final Rect rect;
    private final int position;

    ItemRect(Rect rect, int position) {
        this.rect = rect;
        this.position = position;
    }

    Rect getRect() {
        return rect;
    }

    int getPosition() {
        return position;
    }
}
