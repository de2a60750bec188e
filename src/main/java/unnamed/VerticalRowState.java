/*
 * Lays out a row as a vertical column that fills from the bottom border upward. createRowRect puts
 * each view's bottom at rowTop and right edge at rowRight, then moves rowTop up to the view's top.
 * startNewRow returns to the bottom border and moves rowRight to rowLeft, opening a column to the
 * left.
 */
package unnamed;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

class VerticalRowState extends LayoutState {
    @Override
    public int getCanvasRowWidth() {
        return getRowLeft();
    }

    @Override
    public int getRemainingHeight() {
        return this.rowTop - getCanvasTopBorder();
    }

    @Override
    public int getRowEndPosition() {
        return getRowRight();
    }

    @Override
    boolean isViewFitting(View input) {
        int bottom = getLayoutManager().getDecoratedBottom(input);
        int right = getLayoutManager().getDecoratedRight(input);
        // A view fits when it lies at or left of the row's left edge and extends below rowTop.
        return this.rowLeft >= right && bottom > this.rowTop;
    }

    @Override
    void startNewRow() {
        this.rowTop = getCanvasBottomBorder();
        this.rowRight = this.rowLeft;
    }

    @Override
    void addViewToRow(View input) {
        // Starts a new column when the current one is not fresh and a view of the current height
        // would cross the top border; otherwise rowTop follows the view's decorated top.
        if (this.rowTop != getCanvasBottomBorder() && this.rowTop - getViewHeight() < getCanvasTopBorder()) {
            this.rowTop = getCanvasBottomBorder();
            this.rowRight = this.rowLeft;
        } else {
            this.rowTop = getLayoutManager().getDecoratedTop(input);
        }
        this.rowLeft = Math.min(this.rowLeft, getLayoutManager().getDecoratedLeft(input));
    }

    @Override
    void alignRowToTop() {
        // With rowTop 30 and top border 10 the offset is 20, so a rect 30..80 moves to 10..60 and
        // rowTop ends as the largest bottom, 60.
        int offset = this.rowTop - getCanvasTopBorder();
        this.rowTop = 0;
        for (Pair<Rect, View> pair : this.rowViews) {
            Rect rect = pair.first;
            rect.top -= offset;
            rect.bottom -= offset;
            this.rowTop = Math.max(this.rowTop, rect.bottom);
            this.rowLeft = Math.min(this.rowLeft, rect.left);
            this.rowRight = Math.max(this.rowRight, rect.right);
        }
    }

    private VerticalRowState(Builder builder) {
        super(builder);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    boolean isVertical() {
        return true;
    }

    @Override
    Rect createRowRect(View view) {
        Rect rect = new Rect(this.rowRight - getViewWidth(), this.rowTop - getViewHeight(), this.rowRight, this.rowTop);
        this.rowTop = rect.top;
        return rect;
    }

    public static final class Builder extends LayoutState.Builder {
        @Override
        @NonNull
        public VerticalRowState build() {
            return new VerticalRowState(this);
        }

        private Builder() {
        }
    }
}
