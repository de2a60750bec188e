package unnamed;

/** Base of {@link ObjectsCompat}; it adds nothing of its own. */
public class ObjectsCompatBase {
}
