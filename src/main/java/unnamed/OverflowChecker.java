package unnamed;

/** Tells whether the view being placed no longer fits in the current row. */
interface OverflowChecker {
    boolean isOverflowingRight(LayoutState state);
}
