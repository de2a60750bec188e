package unnamed;

/** The {@link android.view.Gravity} of start and end layouts. */
interface GravityPolicy {
    int getStartGravity();

    int getEndGravity();
}
