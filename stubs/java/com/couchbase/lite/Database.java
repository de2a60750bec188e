/**
 * Stand-in for Couchbase Lite 1.x (not served): a database is a map of document id to
 * properties, stored as one JSON file that is rewritten after each change (or once at the end of
 * a transaction).
 */
package com.couchbase.lite;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Database {
    // Whole numbers read back as Long, as Couchbase returns them, not as Double.
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Type DOCUMENTS_TYPE = new TypeToken<TreeMap<String, LinkedHashMap<String, Object>>>() {
    }.getType();

    private final File file;
    private TreeMap<String, LinkedHashMap<String, Object>> documents = new TreeMap<>();
    private final Map<String, View> views = new HashMap<>();
    private int transactionLevel;

    Database(File file) {
        this.file = file;
        load();
    }

    /**
     * Each call returns a new handle over the shared map, whereas Couchbase Lite caches one
     * Document per id and hands back that same instance.
     */
    public Document getDocument(String documentId) {
        return new Document(this, documentId);
    }

    public synchronized View getView(String viewName) {
        View view = views.get(viewName);
        if (view == null) {
            view = new View(this);
            views.put(viewName, view);
        }
        return view;
    }

    public synchronized boolean beginTransaction() {
        transactionLevel++;
        return true;
    }

    /**
     * Ending the outermost transaction writes the file, or rereads it when not committed.
     */
    public synchronized boolean endTransaction(boolean commit) {
        if (transactionLevel > 0 && --transactionLevel == 0) {
            if (commit) {
                save();
            } else {
                load();
            }
        }
        return true;
    }

    public synchronized boolean close() {
        if (transactionLevel > 0) {
            transactionLevel = 0;
            save();
        }
        return true;
    }

    synchronized Map<String, Object> getProperties(String documentId) {
        LinkedHashMap<String, Object> properties = documents.get(documentId);
        return properties == null ? null : new LinkedHashMap<>(properties);
    }

    /**
     * Properties are stored as given, with no _rev check and no conflict, unlike Couchbase Lite,
     * which rejects a save whose _rev is not the current revision and adds _id and _rev to what it
     * stores.
     */
    synchronized void putProperties(String documentId, Map<String, Object> properties) {
        documents.put(documentId, new LinkedHashMap<>(properties));
        save();
    }

    /**
     * The entry is removed outright, while Couchbase Lite keeps a deletion revision in its place.
     */
    synchronized boolean delete(String documentId) {
        boolean deleted = documents.remove(documentId) != null;
        if (deleted) {
            save();
        }
        return deleted;
    }

    /** Document ids in order, each with a copy of its properties. */
    synchronized List<Map.Entry<String, Map<String, Object>>> allDocuments() {
        List<Map.Entry<String, Map<String, Object>>> list = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Object>> entry : documents.entrySet()) {
            list.add(new java.util.AbstractMap.SimpleEntry<String, Map<String, Object>>(entry.getKey(), new LinkedHashMap<>(entry.getValue())));
        }
        return list;
    }

    private void load() {
        documents = new TreeMap<>();
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                TreeMap<String, LinkedHashMap<String, Object>> stored = GSON.fromJson(reader, DOCUMENTS_TYPE);
                if (stored != null) {
                    documents = stored;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void save() {
        if (transactionLevel > 0) {
            return;
        }
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            GSON.toJson(documents, DOCUMENTS_TYPE, writer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (!temp.renameTo(file)) {
            throw new RuntimeException("cannot write " + file);
        }
    }
}
