/*
 * Adapts CursorQuery row reading to the CursorQuery.Function interface. create binds an owner, a
 * column list and a converter, and each apply call passes all three to owner.readRows.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

final class CursorRowMapper implements CursorQuery.Function {

    private final CursorQuery owner;
    private final List columns;
    private final RowConverter converter;

    private CursorRowMapper(
            CursorQuery owner,
            List columns,
            RowConverter converter) {
        this.owner = owner;
        this.columns = columns;
        this.converter = converter;
    }

    public static CursorQuery.Function create(
            CursorQuery owner,
            List columns,
            RowConverter converter) {
        return new CursorRowMapper(owner, columns, converter);
    }

    @Override
    public Object apply(Object cursor) {
        // The argument is cast to Cursor, so any other object throws ClassCastException.
        return owner.readRows(columns, converter, (Cursor) cursor);
    }
}
