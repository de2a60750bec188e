/*
 * Supplies separate spacing values for the start-side and end-side layouts.
 */
package unnamed;

public interface SpacingProvider {

    SpacingValues getStartSpacing();

    SpacingValues getEndSpacing();

}
