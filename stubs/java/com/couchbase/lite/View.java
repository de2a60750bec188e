/**
 * Stand-in for Couchbase Lite 1.x (not served): a view indexes the documents by the keys its
 * Mapper emits; the index is rebuilt from the documents on each query.
 */
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class View {
    private final Database database;
    private Mapper mapper;

    View(Database database) {
        this.database = database;
    }

    /**
     * The index is rebuilt on each query, so a new version needs no further work here.
     */
    public void setMap(Mapper mapper, String version) {
        this.mapper = mapper;
    }

    public Query createQuery() {
        return new Query(this);
    }

    /** Every emitted row, ordered by key and then by document id. */
    List<QueryRow> rows() {
        final List<QueryRow> rows = new ArrayList<>();
        if (mapper != null) {
            for (Map.Entry<String, Map<String, Object>> entry : database.allDocuments()) {
                final String documentId = entry.getKey();
                Map<String, Object> properties = entry.getValue();
                // Only _id is added here; Couchbase documents also carry _rev.
                properties.put("_id", documentId);
                // The emitted value is dropped here; Couchbase rows keep it.
                mapper.map(Collections.unmodifiableMap(properties), (key, value) -> rows.add(new QueryRow(database, documentId, copyKey(key))));
            }
        }
        Collections.sort(rows, (first, second) -> {
            int result = Query.compareKeys(first.getKey(), second.getKey());
            return result != 0 ? result : first.getDocumentId().compareTo(second.getDocumentId());
        });
        return rows;
    }

    /** Keys are copied when emitted, so a list the mapper changes afterwards keeps this row's key. */
    private static Object copyKey(Object key) {
        if (key instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) key) {
                copy.add(copyKey(item));
            }
            return copy;
        }
        return key;
    }
}
