package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** Reads cursor rows into objects: each row's values of the given columns go to a converter. */
class CursorQuery {

    /** Maps one input to one result. */
    interface Function {
        Object apply(Object input);
    }

    List<Object> readRows(List columns, RowConverter converter, Cursor cursor) {
        List<Object> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> values = new ArrayList<>();
            for (Object column : columns) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow((String) column)));
            }
            rows.add(converter.convert(values));
        }
        return rows;
    }
}
