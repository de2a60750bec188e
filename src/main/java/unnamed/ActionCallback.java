package unnamed;

/**
 * A callback with no arguments, run when an action (a dialog button, an ad, a background job) is
 * done.
 */
public interface ActionCallback {
    void onAction();
}
