/**
 * Stand-in for Couchbase Lite 1.x (not served): receives the rows a Mapper emits.
 */
package com.couchbase.lite;

public interface Emitter {
    void emit(Object key, Object value);
}
