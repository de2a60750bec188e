package unnamed;

/**
 * Has one method, so a lambda can implement it.
 */
public interface ValueListener {
  /**
   * Called with a new value.
   *
   * @param progress the new value
   */
  void onValueChanged(float progress);
}
