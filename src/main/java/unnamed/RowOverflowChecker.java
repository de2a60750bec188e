/*
 * A view overflows right when its right edge passes the canvas border, unless it starts at or left
 * of the left border.
 */
package unnamed;

class RowOverflowChecker implements OverflowChecker {
    @Override
    public boolean isOverflowingRight(LayoutState state) {
        return state.getViewLeft() + state.getViewWidth() > state.getCanvasRightBorder()
                && state.getViewLeft() > state.getCanvasLeftBorder();
    }
}
