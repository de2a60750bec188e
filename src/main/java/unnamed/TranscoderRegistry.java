/*
 * Keeps transcoders as entries in registration order. Both lookups first treat a resource class
 * that is already assignable to the target as needing no conversion. getTranscoder returns the
 * first entry whose source class accepts the resource class and whose target class is a subtype of
 * the requested class, so earlier registrations win; with no match it throws
 * IllegalArgumentException. getTranscodeClasses runs the same test over all entries. Every method
 * is synchronized on the registry, so registration and lookups never interleave.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for registering and retrieving {@link ResourceTranscoder}s that can convert one type of
 * resource to another.
 */
public class TranscoderRegistry {
    private final List<Entry<?, ?>> transcoders = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(
            @NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        // For example, asking for Object from a String resource returns the identity
        // UnitTranscoder without checking any entry.
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            return UnitTranscoder.get();
        }
        for (Entry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                // matches() has checked the entry's classes against the requested ones.
                //noinspection unchecked
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }

        throw new IllegalArgumentException("No transcoder registered to transcode from " + resourceClass + " to "
                + transcodeClass);
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            transcodeClasses.add(transcodeClass);
            return transcodeClasses;
        }
        for (Entry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                // The requested class, not the entry's own target, is added once for each matching
                // entry, so the list can hold duplicates, and an empty list means no transcoder
                // applies.
                transcodeClasses.add(transcodeClass);
            }
        }
        return transcodeClasses;
    }

    public synchronized <Z, R> void register(
            @NonNull Class<Z> decodedClass,
            @NonNull Class<R> transcodedClass,
            @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Duplicate registrations are kept, and a later entry never overrides an earlier match.
        transcoders.add(new Entry<>(decodedClass, transcodedClass, transcoder));
    }

    private static final class Entry<Z, R> {
        private final Class<Z> fromClass;
        private final Class<R> toClass;
        final ResourceTranscoder<Z, R> transcoder;

        Entry(
                @NonNull Class<Z> fromClass,
                @NonNull Class<R> toClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        public boolean matches(@NonNull Class<?> fromClass,
                @NonNull Class<?> toClass) {
            // The source test is contravariant and the target test covariant; for example, an
            // entry from Object to String matches a request from Integer to CharSequence.
            return this.fromClass.isAssignableFrom(fromClass)
                    && toClass.isAssignableFrom(this.toClass);
        }
    }
}
