package unnamed;

/**
 * Events of the action bar search view.
 */
public interface SearchListener {
    void onSearchOpened();

    void onSearchClosed();

    /**
     * Called on each change of the text; onQuerySubmit only on submit.
     */
    void onQueryChange(String query);

    void onQuerySubmit(String query);
}
