/*
 * Returns a span count of 16 for every index; the index is ignored.
 */
package unnamed;

public class SpanCountProvider implements SpanProvider {

    @Override
    public int getSpanCount(int forIndex) {
        return 16;
    }
}
