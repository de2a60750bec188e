package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Spacing of a row layout: the layout manager's left padding at the start, right at the end. */
class LeftToRightStrategy implements SpacingProvider {
    private final RecyclerView.LayoutManager layoutManager;

    LeftToRightStrategy(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public SpacingValues getStartSpacing() {
        return new SpacingValues(layoutManager.getPaddingLeft());
    }

    @Override
    public SpacingValues getEndSpacing() {
        return new SpacingValues(layoutManager.getPaddingRight());
    }
}
