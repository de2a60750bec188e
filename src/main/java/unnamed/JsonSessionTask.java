/*
 * Holds what JSON session tasks share: a private copy of the session id set, the JSON payload and
 * a timestamp, all fixed at construction.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class JsonSessionTask extends SessionTaskConfig {
    protected final HashSet<String> ids;
    protected final JSONObject json;
    protected final long timestamp;

    public JsonSessionTask(SessionTaskConfig.Builder builder, HashSet<String> ids, JSONObject json, long timestamp) {
        super(builder);
        this.ids = new HashSet<>(ids);
        this.json = json;
        this.timestamp = timestamp;
    }
}
