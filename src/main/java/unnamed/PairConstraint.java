/*
 * Matches exactly one ordered pair of ints fixed at construction, given either as two arguments or
 * as an array, while single values never match.
 */
package unnamed;

public final class PairConstraint extends EnumMatcher {

    private final int first;
    private final int second;

    PairConstraint(String name, int value, int first, int second) {
        super(name, value);
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean matchesPair(int actualFirst, int actualSecond) {
        return actualFirst == first && actualSecond == second;
    }

    @Override
    public boolean matchesArray(int[] values, int length) {
        // The length argument decides, not values.length, so a longer array with length 2 still
        // matches on its first two entries.
        return length == 2 && values[0] == first && values[1] == second;
    }

    @Override
    public boolean matchesSingle(int value) {
        return false;
    }
}
