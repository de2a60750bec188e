package unnamed;

/** The transcoder for a resource that already is of the wanted type: it returns the resource. */
final class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * One shared instance serves every Z, since it keeps no state and never changes the resource.
     */
    private static final UnitTranscoder<?> UNIT_TRANSCODER = new UnitTranscoder<>();

    /** Callers ask for it only when Z is assignable to R. */
    @SuppressWarnings("unchecked")
    static <Z, R> ResourceTranscoder<Z, R> get() {
        // The cast is unchecked; when Z is not an R, the ClassCastException comes where the caller
        // uses the result.
        return (ResourceTranscoder<Z, R>) UNIT_TRANSCODER;
    }

    @Override
    public Z transcode(Z resource) {
        return resource;
    }
}
