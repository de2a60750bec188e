package unnamed;

import java.util.List;

/** Makes one object from a cursor row's column values, in column order. */
interface RowConverter {
    /**
     * values has one entry per column of the row.
     */
    Object convert(List<String> values);
}
