package unnamed;

/** The adapter positions start and end layouts grow from. */
interface AnchorStrategy {
    int getStartAnchor();

    int getEndAnchor();
}
