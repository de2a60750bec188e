package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

/**
 * Base of the models the page cache stores: each gives its document properties and document id.
 */
public abstract class BaseModel {

    /**
     * The properties stored as the model's cache document; null stores nothing.
     */
    public abstract Map<String, Object> getPropertiesToImport();

    /**
     * A model without a key of its own is stored as a new document.
     */
    public String getDocId(Context context) {
        return UUID.randomUUID().toString();
    }
}
