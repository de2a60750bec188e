package unnamed;

/** The item count of an end layout, the last row ending at the last item. */
class ItemCountLimit extends ItemCount {
    ItemCountLimit(int count) {
        super(count);
    }
}
