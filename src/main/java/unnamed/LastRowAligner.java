package unnamed;

import java.util.List;

/** Applies a row placer to every row, or to every row but the last one. */
class LastRowAligner implements RowPlacer {
    private final RowPlacer rowPlacer;
    private final boolean skipLastRow;

    LastRowAligner(RowPlacer rowPlacer, boolean skipLastRow) {
        this.rowPlacer = rowPlacer;
        this.skipLastRow = skipLastRow;
    }

    @Override
    public void shiftRowRects(LayoutState state, List<ItemRect> rowRects) {
        // The last row is the one holding the last item.
        if (skipLastRow && !rowRects.isEmpty()
                && rowRects.get(rowRects.size() - 1).getPosition() == state.getItemCount() - 1) {
            return;
        }
        rowPlacer.shiftRowRects(state, rowRects);
    }
}
