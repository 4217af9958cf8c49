package iscon.dev.voicecalldialer.base;

/**
 * Subclasses narrow the list in filterContactsByString and restore the full list in
 * resetListAfterSearch.
 */
public abstract class SearchableContactFragment extends ContactListFragment {

    /**
     * Method to reset the list after a search.
     */
    public abstract void resetListAfterSearch();

    /**
     * Method to filter contacts based on a search query.
     * @param query The search query string.
     */
    public abstract void filterContactsByString(String query);
}
