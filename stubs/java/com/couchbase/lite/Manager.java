/**
 * Stand-in for Couchbase Lite 1.x (not served): the small part of it the page cache uses. A
 * Manager opens databases under one directory; each Database keeps its documents in one JSON
 * file there (written with Gson), so the cache survives a restart. Managers opened on the same
 * directory share each database, as the real ones share its file. Views run their Mapper over
 * the documents and Queries pick rows by key range.
 */
package com.couchbase.lite;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Manager {
    private final File directory;
    private static final Map<String, Database> OPEN = new HashMap<>();
    private final Map<String, Database> databases = new HashMap<>();

    public Manager(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public synchronized Database getDatabase(String name) {
        Database database = databases.get(name);
        if (database == null) {
            // Any name is used as given, while Couchbase rejects invalid database names.
            File file = new File(directory, name + ".cblite.json");
            synchronized (OPEN) {
                database = OPEN.computeIfAbsent(file.getAbsolutePath(), path -> new Database(file));
            }
            databases.put(name, database);
        }
        return database;
    }

    public synchronized void close() {
        for (Database database : databases.values()) {
            database.close();
        }
        databases.clear();
    }
}
