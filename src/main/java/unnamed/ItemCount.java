package unnamed;

/** The number of items a layout places. */
class ItemCount {
    private final int count;

    ItemCount(int count) {
        this.count = count;
    }

    int getCount() {
        return count;
    }
}
