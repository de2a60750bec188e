package unnamed;

import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

final class EncoderDefaults {
    static void encodeString(String value, ValueEncoderContext context) throws IOException {
        context.add(value);
    }
}
