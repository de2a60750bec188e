package unnamed;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

/** Encodes String values through {@link EncoderDefaults}. */
final class StringValueEncoder implements ValueEncoder {

  private static final StringValueEncoder INSTANCE = new StringValueEncoder();

  private StringValueEncoder() {
    // Singleton.
  }

  /** Returns the shared instance. */
  public static ValueEncoder getInstance() {
    return INSTANCE;
  }

  @Override
  public void encode(Object value, Object context) {
    try {
      // Both casts throw ClassCastException if the arguments are not a String and a ValueEncoderContext.
      EncoderDefaults.encodeString((String) value, (ValueEncoderContext) context);
    } catch (Throwable thrown) {
      // Checked exceptions from encoding propagate unwrapped even though encode() declares none.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased, so the original throwable is rethrown as is; this method never returns.
    throw (T) thrown;
  }
}
