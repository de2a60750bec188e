/*
 * Gives the number of spans the layout uses at a given index.
 */
package unnamed;

public interface SpanProvider {
    int getSpanCount(int forIndex);
}
