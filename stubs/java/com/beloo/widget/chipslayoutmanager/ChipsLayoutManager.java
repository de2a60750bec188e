package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.cache.ViewCacheStorage;

import unnamed.LayoutCanvas;

/**
 * Stand-in for ChipsLayoutManager (not served): lays the items left to right in rows, starting a
 * new row when an item does not fit or the row holds the maximum number of views, and scrolls
 * vertically. Items sit in their row by their vertical gravity. All items are laid out (the
 * chip lists it is used for are short).
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    /** Gives the gravity of the item at an adapter position. */
    public interface ChildGravityResolver {
        int getItemGravity(int position);
    }

    private final ViewCacheStorage viewPositionsStorage = new ViewCacheStorage();
    private int childGravity = Gravity.TOP;
    private ChildGravityResolver childGravityResolver;
    private boolean scrollingEnabled;
    /** 0 means no limit. */
    private int maxViewsInRow;
    private boolean strategyAppliedWithLastRow;
    private int scrollOffset;
    private int contentHeight;

    public static Builder newBuilder(Context context) {
        return new ChipsLayoutManager().new Builder();
    }

    public ViewCacheStorage getViewPositionsStorage() {
        return viewPositionsStorage;
    }

    public LayoutCanvas getCanvas() {
        return new LayoutCanvas(this);
    }

    public ChildGravityResolver getChildGravityResolver() {
        return childGravityResolver;
    }

    public boolean isStrategyAppliedWithLastRow() {
        return strategyAppliedWithLastRow;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop() - scrollOffset;
        int rowHeight = 0;
        int rowStart = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            // A row's first view stays in it even when it is wider than the row.
            boolean rowFull = maxViewsInRow > 0 && i - rowStart == maxViewsInRow;
            if (i > rowStart && (x + width > right || rowFull)) {
                alignRow(rowStart, i, rowHeight);
                x = left;
                y += rowHeight;
                rowHeight = 0;
                rowStart = i;
            }
            layoutDecoratedWithMargins(view, x, y, x + width, y + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        alignRow(rowStart, getChildCount(), rowHeight);
        contentHeight = y + rowHeight + scrollOffset - getPaddingTop();
        // Fewer items may leave less to scroll.
        int offset = Math.min(scrollOffset, getMaxScroll());
        offsetChildrenVertical(scrollOffset - offset);
        scrollOffset = offset;
    }

    /** Moves the views of a row down within it by their vertical gravity. */
    private void alignRow(int from, int to, int rowHeight) {
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            int gravity = childGravityResolver != null
                    ? childGravityResolver.getItemGravity(getPosition(child)) : childGravity;
            int space = rowHeight - getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            space -= lp.topMargin + lp.bottomMargin;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.BOTTOM:
                    child.offsetTopAndBottom(space);
                    break;
                case Gravity.CENTER_VERTICAL:
                    child.offsetTopAndBottom(space / 2);
                    break;
                default:
                    break;
            }
        }
    }

    private int getMaxScroll() {
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int offset = Math.max(0, Math.min(scrollOffset + dy, getMaxScroll()));
        int scrolled = offset - scrollOffset;
        scrollOffset = offset;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }

    public class Builder {

        /** Gravity of the items that the gravity resolver does not place. */
        public Builder setChildGravity(int gravity) {
            childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int maxViews) {
            maxViewsInRow = maxViews;
            return this;
        }

        public Builder setGravityResolver(ChildGravityResolver resolver) {
            childGravityResolver = resolver;
            return this;
        }

        /** The stand-in lays rows only, scrolling vertically, whatever the orientation. */
        public Builder setOrientation(int orientation) {
            return this;
        }

        /** The stand-in keeps every row left-aligned, whatever the strategy. */
        public Builder setRowStrategy(int strategy) {
            return this;
        }

        /**
         * Only recorded: with no row strategy here, the last row lays out like the others, unlike
         * ChipsLayoutManager.
         */
        public Builder withLastRow(boolean withLastRow) {
            strategyAppliedWithLastRow = withLastRow;
            return this;
        }

        public ChipsLayoutManager build() {
            return ChipsLayoutManager.this;
        }
    }
}
