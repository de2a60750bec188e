package unnamed;

import android.content.Context;

import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryRow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page cache on a Couchbase Lite database: models are saved as documents, found through one view
 * whose keys the subclass's mapper emits, and rebuilt by the subclass's createModel. Entries count
 * as expired after the given number of seconds.
 */
public abstract class BaseCache {
    protected final Context context;
    private final long expireSeconds;
    protected Manager manager;
    protected Database database;
    protected boolean cacheEnabled = true;
    private boolean batching;

    public BaseCache(Context context, long expireSeconds) {
        this.context = context.getApplicationContext();
        this.expireSeconds = expireSeconds;
    }

    public abstract String getCacheType();

    public abstract String getVersion();

    public abstract Mapper getMapper();

    public abstract BaseModel createModel(int typeIndex, Map<String, Object> properties);

    /**
     * Opens database name under dir, with the view named by the cache type; a failure turns the
     * cache off.
     */
    public void open(File dir, String name) {
        try {
            manager = new Manager(dir);
            database = manager.getDatabase(name);
            database.getView(getCacheType()).setMap(getMapper(), getVersion());
        } catch (Exception e) {
            e.printStackTrace();
            cacheEnabled = false;
        }
    }

    /**
     * The writes that follow are stored together when the cache is closed.
     */
    public void beginBatch() {
        if (database != null && !batching) {
            database.beginTransaction();
            batching = true;
        }
    }

    public void close() {
        try {
            if (database != null && batching) {
                database.endTransaction(true);
            }
            if (manager != null) {
                manager.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        batching = false;
        database = null;
        manager = null;
    }

    /**
     * Stores the model's properties under its document id; a model with no properties is
     * skipped. Any failure turns the cache off.
     */
    public void saveModel(BaseModel model) {
        if (model != null && manager != null && database != null && cacheEnabled) {
            try {
                Map<String, Object> properties = model.getPropertiesToImport();
                if (properties != null) {
                    database.getDocument(model.getDocId(context)).putProperties(properties);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cacheEnabled = false;
            }
        }
    }

    /**
     * Models of typeIndex whose view key lies between startKey and endKey, skipping skip rows
     * and returning at most limit (0 means no limit).
     */
    public ArrayList<? extends BaseModel> queryModels(int typeIndex, boolean descending, List<String> startKey, List<String> endKey, int limit, int skip) {
        ArrayList<BaseModel> models = new ArrayList<>();
        for (QueryRow row : createQuery(descending, startKey, endKey, limit, skip).run()) {
            BaseModel model = createModel(typeIndex, row.getDocument().getProperties());
            if (model != null) {
                models.add(model);
            }
        }
        return models;
    }

    /**
     * Deletes every document whose view key lies between startKey and endKey.
     */
    public void deleteModels(List<String> startKey, List<String> endKey) {
        for (QueryRow row : createQuery(false, startKey, endKey, 0, 0).run()) {
            row.getDocument().delete();
        }
    }

    private Query createQuery(boolean descending, List<String> startKey, List<String> endKey, int limit, int skip) {
        Query query = database.getView(getCacheType()).createQuery();
        query.setDescending(descending);
        // In descending order the range runs from the end key down to the start key.
        query.setStartKey(descending ? endKey : startKey);
        query.setEndKey(descending ? startKey : endKey);
        if (limit > 0) {
            query.setLimit(limit);
        }
        if (skip > 0) {
            query.setSkip(skip);
        }
        return query;
    }

    /**
     * A timestamp of 0 (never saved) is always expired.
     */
    public boolean isTimeExpired(long timestamp) {
        return System.currentTimeMillis() - timestamp > expireSeconds * 1000L;
    }

    public int getInt(Map<String, Object> map, String key) {
        return (int) getLong(map, key);
    }

    /**
     * Reads a number stored as a number or as decimal text; missing values give 0.
     */
    public long getLong(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return Long.parseLong((String) value);
        }
        return 0;
    }

    public String getString(Map<String, Object> map, String key) {
        Object value = map != null ? map.get(key) : null;
        return value != null ? value.toString() : null;
    }
}
