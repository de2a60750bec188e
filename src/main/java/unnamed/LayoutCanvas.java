package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** The area a layout manager places views in: its size less its padding. */
public class LayoutCanvas {
    private final RecyclerView.LayoutManager layoutManager;

    public LayoutCanvas(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    int getLeftBorder() {
        return layoutManager.getPaddingLeft();
    }

    int getTopBorder() {
        return layoutManager.getPaddingTop();
    }

    int getRightBorder() {
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    int getBottomBorder() {
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }
}
