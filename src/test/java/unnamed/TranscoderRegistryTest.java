/*
 * Checks TranscoderRegistry.getTranscoder(from, to). Object to String is returned for Integer to
 * CharSequence even though Integer to String was registered after it and also fits. Asking String
 * as CharSequence gives a transcoder returning the value unchanged with nothing registered. A
 * request no registration fits throws IllegalArgumentException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TranscoderRegistryTest {

    @Test
    public void firstMatchingRegistrationWins() {
        TranscoderRegistry registry = new TranscoderRegistry();
        ResourceTranscoder<Object, String> first = resource -> "first";
        ResourceTranscoder<Integer, String> second = resource -> "second";
        registry.register(Object.class, String.class, first);
        registry.register(Integer.class, String.class, second);

        assertSame(first, registry.getTranscoder(Integer.class, CharSequence.class));
    }

    @Test
    public void resourceOfTheWantedTypeComesBackAsIs() {
        assertEquals("x", new TranscoderRegistry().getTranscoder(String.class, CharSequence.class).transcode("x"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void noMatchingRegistrationThrows() {
        TranscoderRegistry registry = new TranscoderRegistry();
        registry.register(String.class, Integer.class, resource -> 1);
        registry.getTranscoder(Integer.class, String.class);
    }
}
