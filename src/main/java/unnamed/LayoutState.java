package unnamed;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row layout in progress: the canvas, the bounds of the current row and the rects placed in it,
 * and the settings it was built with. Subclasses decide the direction views are placed in.
 */
abstract class LayoutState implements LayoutBase {
    /** Bounds of the current row; they start at the anchor rect. */
    int rowTop;
    int rowLeft;
    int rowRight;
    /** Decorated size of the view being placed. */
    int viewWidth;
    int viewHeight;
    /** Rects and views of the current row. */
    final List<Pair<Rect, View>> rowViews = new ArrayList<>();

    private final ChipsLayoutManager layoutManager;
    private final LayoutCanvas canvas;
    private final ChipsLayoutManager.ChildGravityResolver childGravityResolver;
    private final com.beloo.widget.chipslayoutmanager.cache.ViewCacheStorage positionStorage;
    private final LayoutConfig layoutConfig;
    private final List<RowItem> placedItems;
    private final int anchor;
    private final RowPlacer rowPlacer;
    private final ItemCount itemCount;
    private int gravity;
    private SpacingValues spacing;

    LayoutState(Builder builder) {
        layoutManager = builder.layoutManager;
        canvas = builder.canvas;
        childGravityResolver = builder.childGravityResolver;
        positionStorage = builder.positionStorage;
        layoutConfig = builder.layoutConfig;
        placedItems = builder.placedItems;
        anchor = builder.anchor;
        rowPlacer = builder.rowPlacer;
        itemCount = builder.itemCount;
        gravity = builder.gravity;
        spacing = builder.spacing;
        rowTop = builder.anchorRect.top;
        rowLeft = builder.anchorRect.left;
        rowRight = builder.anchorRect.right;
    }

    abstract boolean isViewFitting(View view);

    abstract void startNewRow();

    abstract void addViewToRow(View view);

    abstract void alignRowToTop();

    abstract boolean isVertical();

    abstract Rect createRowRect(View view);

    ChipsLayoutManager getLayoutManager() {
        return layoutManager;
    }

    int getCanvasLeftBorder() {
        return canvas.getLeftBorder();
    }

    int getCanvasTopBorder() {
        return canvas.getTopBorder();
    }

    int getCanvasRightBorder() {
        return canvas.getRightBorder();
    }

    int getCanvasBottomBorder() {
        return canvas.getBottomBorder();
    }

    int getRowLeft() {
        return rowLeft;
    }

    int getRowRight() {
        return rowRight;
    }

    /** Left edge of the next view in a left-to-right row: the right edge of the row so far. */
    int getViewLeft() {
        return rowRight;
    }

    int getViewWidth() {
        return viewWidth;
    }

    int getViewHeight() {
        return viewHeight;
    }

    /** Number of views in the current row. */
    int getRowSize() {
        return rowViews.size();
    }

    int getItemCount() {
        return itemCount.getCount();
    }

    void setGravity(int gravity) {
        this.gravity = gravity;
    }

    void setSpacing(SpacingValues spacing) {
        this.spacing = spacing;
    }

    abstract static class Builder {
        private ChipsLayoutManager layoutManager;
        private LayoutCanvas canvas;
        private ChipsLayoutManager.ChildGravityResolver childGravityResolver;
        private com.beloo.widget.chipslayoutmanager.cache.ViewCacheStorage positionStorage;
        private LayoutConfig layoutConfig;
        private List<RowItem> placedItems;
        private Rect anchorRect;
        private int anchor;
        private int gravity;
        private RowPlacer rowPlacer;
        private SpacingValues spacing;
        private ItemCount itemCount;

        Builder layoutManager(ChipsLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
            return this;
        }

        Builder canvas(LayoutCanvas canvas) {
            this.canvas = canvas;
            return this;
        }

        Builder childGravityResolver(ChipsLayoutManager.ChildGravityResolver childGravityResolver) {
            this.childGravityResolver = childGravityResolver;
            return this;
        }

        Builder positionStorage(com.beloo.widget.chipslayoutmanager.cache.ViewCacheStorage positionStorage) {
            this.positionStorage = positionStorage;
            return this;
        }

        Builder layoutConfig(LayoutConfig layoutConfig) {
            this.layoutConfig = layoutConfig;
            return this;
        }

        Builder placedItems(List<RowItem> placedItems) {
            this.placedItems = placedItems;
            return this;
        }

        Builder anchorRect(Rect anchorRect) {
            this.anchorRect = anchorRect;
            return this;
        }

        Builder anchor(int anchor) {
            this.anchor = anchor;
            return this;
        }

        Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        Builder rowPlacer(RowPlacer rowPlacer) {
            this.rowPlacer = rowPlacer;
            return this;
        }

        Builder spacing(SpacingValues spacing) {
            this.spacing = spacing;
            return this;
        }

        Builder itemCount(ItemCount itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        @NonNull
        abstract LayoutState build();
    }
}
