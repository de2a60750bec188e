/**
 * Stand-in for Couchbase Lite 1.x (not served): the map function of a view.
 */
package com.couchbase.lite;

import java.util.Map;

public interface Mapper {
    void map(Map<String, Object> document, Emitter emitter);
}
