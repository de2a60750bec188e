package unnamed;

import android.graphics.Rect;

import com.beloo.widget.chipslayoutmanager.anchor.AnchorViewState;

/** Makes the builders of start and end layouts and the rects they start from. */
interface StateFactory {
    LayoutState.Builder createStartBuilder();

    LayoutState.Builder createEndBuilder();

    /**
     * Start and end rects both come from the same anchor state.
     */
    Rect getStartAnchorRect(AnchorViewState anchorState);

    Rect getEndAnchorRect(AnchorViewState anchorState);
}
