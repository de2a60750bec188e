package unnamed;

import com.google.firebase.encoders.e;
import com.google.firebase.encoders.f;

/** Encodes String values through {@link EncoderDefaults}. */
final class StringValueEncoder implements e {

  private static final StringValueEncoder INSTANCE = new StringValueEncoder();

  private StringValueEncoder() {
    // Singleton.
  }

  /** Returns the shared instance. */
  public static e getInstance() {
    return INSTANCE;
  }

  @Override
  public void a(Object s, Object context) {
    try {
      // Both casts throw ClassCastException if the arguments are not a String and an f.
      EncoderDefaults.encodeString((String) s, (f) context);
    } catch (Throwable thrown) {
      // Checked exceptions from encoding propagate unwrapped even though a() declares none.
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
