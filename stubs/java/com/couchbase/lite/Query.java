/**
 * Stand-in for Couchbase Lite 1.x (not served): a key-range query on a view. As in Couchbase,
 * with descending order the start key is the upper end of the range.
 */
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Query {
    private final View view;
    private Object startKey;
    private Object endKey;
    private boolean descending;
    private int limit = Integer.MAX_VALUE;
    private int skip;

    Query(View view) {
        this.view = view;
    }

    public void setStartKey(Object startKey) {
        this.startKey = startKey;
    }

    public void setEndKey(Object endKey) {
        this.endKey = endKey;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public QueryEnumerator run() {
        List<QueryRow> rows = view.rows();
        if (descending) {
            Collections.reverse(rows);
        }
        int sign = descending ? -1 : 1;
        List<QueryRow> result = new ArrayList<>();
        int skipped = 0;
        for (QueryRow row : rows) {
            if (startKey != null && sign * compareKeys(row.getKey(), startKey) < 0) {
                continue;
            }
            if (endKey != null && sign * compareKeys(row.getKey(), endKey) > 0) {
                continue;
            }
            if (skipped < skip) {
                skipped++;
                continue;
            }
            if (result.size() >= limit) {
                break;
            }
            result.add(row);
        }
        return new QueryEnumerator(result);
    }

    /** Collation of keys: null, booleans, numbers, strings, then arrays compared item by item. */
    static int compareKeys(Object first, Object second) {
        int firstRank = rank(first);
        int secondRank = rank(second);
        if (firstRank != secondRank) {
            return firstRank < secondRank ? -1 : 1;
        }
        if (first instanceof Boolean) {
            return ((Boolean) first).compareTo((Boolean) second);
        }
        if (first instanceof Number) {
            return Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
        }
        if (first instanceof String) {
            // Strings compare by UTF-16 code units, so every capital sorts before every lowercase
            // letter, whereas Couchbase Lite collates strings by Unicode rules.
            return ((String) first).compareTo((String) second);
        }
        if (first instanceof List) {
            List<?> firstList = (List<?>) first;
            List<?> secondList = (List<?>) second;
            for (int i = 0; i < firstList.size() && i < secondList.size(); i++) {
                int result = compareKeys(firstList.get(i), secondList.get(i));
                if (result != 0) {
                    return result;
                }
            }
            return Integer.compare(firstList.size(), secondList.size());
        }
        // Maps and any other values compare equal here, whereas Couchbase Lite sorts objects after
        // arrays and compares them member by member.
        return 0;
    }

    private static int rank(Object key) {
        if (key == null) {
            return 0;
        } else if (key instanceof Boolean) {
            return 1;
        } else if (key instanceof Number) {
            return 2;
        } else if (key instanceof String) {
            return 3;
        } else if (key instanceof List) {
            return 4;
        }
        return 5;
    }
}
