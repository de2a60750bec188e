package unnamed;

/** The space, in pixels, a layout keeps free at one side. */
public class SpacingValues {
    /**
     * In pixels, fixed at construction.
     */
    private final int size;

    SpacingValues(int size) {
        this.size = size;
    }
}
