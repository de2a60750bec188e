/*
 * Holds one private static flag that starts false and is read through isEnabled.
 */
package unnamed;

public class FeatureFlags {

    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }
}
