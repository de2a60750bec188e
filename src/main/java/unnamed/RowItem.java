package unnamed;

/** An item a layout has placed; the layouts of one factory share the list of them. */
class RowItem {
}
