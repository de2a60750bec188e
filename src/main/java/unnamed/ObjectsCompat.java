/*
 * Provides null-tolerant equality and varargs hashing; equal(null, null) is true, while
 * equal(null, x) is false.
 */
package unnamed;

import java.util.Arrays;

public final class ObjectsCompat extends ObjectsCompatBase {
    public static boolean equal(Object first, Object second) {
        return first == second || first != null && first.equals(second);
    }

    public static int hash(Object... values) {
        return Arrays.hashCode(values);
    }
}
