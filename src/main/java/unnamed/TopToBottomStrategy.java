package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Spacing of a column layout: the layout manager's top padding at the start, bottom at the end. */
class TopToBottomStrategy implements SpacingProvider {
    private final RecyclerView.LayoutManager layoutManager;

    TopToBottomStrategy(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public SpacingValues getStartSpacing() {
        // Read at each call, so padding changed on the layout manager holds for the next layout.
        return new SpacingValues(layoutManager.getPaddingTop());
    }

    @Override
    public SpacingValues getEndSpacing() {
        return new SpacingValues(layoutManager.getPaddingBottom());
    }
}
