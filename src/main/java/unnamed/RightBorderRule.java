/*
 * Flags overflow when the row's left edge is before the right border yet one more view would cross
 * the left border.
 */
package unnamed;

class RightBorderRule implements OverflowChecker {
    @Override
    public boolean isOverflowingRight(LayoutState layoutState) {
        return layoutState.getRowLeft() < layoutState.getCanvasRightBorder() && layoutState.getRowLeft() - layoutState.getViewWidth() < layoutState.getCanvasLeftBorder();
    }
}
