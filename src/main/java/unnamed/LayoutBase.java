package unnamed;

/** A row layout as its users see it: where its rows start and end and the height left. */
public interface LayoutBase {
    int getCanvasRowWidth();

    int getRemainingHeight();

    int getRowEndPosition();
}
