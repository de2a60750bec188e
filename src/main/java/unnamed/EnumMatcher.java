package unnamed;

/** A named constant that tells whether given values match it. */
public abstract class EnumMatcher {
    protected final String name;
    protected final int value;

    EnumMatcher(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public abstract boolean matchesPair(int actualFirst, int actualSecond);

    public abstract boolean matchesArray(int[] values, int length);

    public abstract boolean matchesSingle(int value);
}
