package unnamed;

/** Converts a resource of one type to another. */
public interface ResourceTranscoder<Z, R> {
    R transcode(Z resource);
}
