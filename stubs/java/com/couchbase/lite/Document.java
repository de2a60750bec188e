/**
 * Stand-in for Couchbase Lite 1.x (not served): a document handle; its properties are null until
 * it is first saved.
 */
package com.couchbase.lite;

import java.util.Map;

public class Document {
    private final Database database;
    private final String documentId;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public Map<String, Object> getProperties() {
        return database.getProperties(documentId);
    }

    public void putProperties(Map<String, Object> properties) {
        // No revision check here; Couchbase's putProperties throws on a conflict.
        database.putProperties(documentId, properties);
    }

    public boolean delete() {
        return database.delete(documentId);
    }
}
