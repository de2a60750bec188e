package unnamed;

import java.util.List;

/** Moves the rects of a finished row to where its row strategy puts them. */
interface RowPlacer {
    /**
     * Returns nothing, so the rects are moved in the given list.
     */
    void shiftRowRects(LayoutState state, List<ItemRect> rowRects);
}
