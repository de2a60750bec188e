/**
 * Stand-in for Couchbase Lite 1.x (not served): one emitted row of a view query.
 */
package com.couchbase.lite;

public class QueryRow {
    private final Database database;
    private final String documentId;
    private final Object key;

    QueryRow(Database database, String documentId, Object key) {
        this.database = database;
        this.documentId = documentId;
        this.key = key;
    }

    /**
     * This is package-private here; Couchbase's getKey is public.
     */
    Object getKey() {
        return key;
    }

    String getDocumentId() {
        return documentId;
    }

    public Document getDocument() {
        return database.getDocument(documentId);
    }
}
