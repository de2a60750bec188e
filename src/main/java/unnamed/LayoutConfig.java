package unnamed;

/** Settings every layout from one {@link ChildLayoutFactory} shares; no member is read here. */
interface LayoutConfig {
}
