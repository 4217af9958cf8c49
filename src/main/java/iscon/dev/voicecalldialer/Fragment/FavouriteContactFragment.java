package iscon.dev.voicecalldialer.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ContactsAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import model.Contact;
import data.ContactRepository;
import utils.LogInitializer;
import helper.StringMatcher;

import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.base.ContactListFragment;
import iscon.dev.voicecalldialer.base.SearchableContactFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Same behaviour as the all-contacts list, but over the favourite contacts from ContactRepository.
 */
public class FavouriteContactFragment extends SearchableContactFragment implements ContactsAdapter.OnContactClickListener {

    private static final String TAG = LogInitializer.makeLogTag(FavouriteContactFragment.class);

    // List will contain the favourite contacts
    private List<Contact> favContacts;

    // Store the action interface
    private ContactListFragment.ContactActionListener actionCallback;

    // Recycler view showing the contacts
    private RecyclerView contactList;

    // Adapter for recycler view
    private ContactsAdapter contactsAdapter;

    // Whether the list can be reset after a search
    private boolean canResetList = false;

    public FavouriteContactFragment() {
    }

    public static FavouriteContactFragment newInstance() {
        Bundle args = new Bundle();

        FavouriteContactFragment fragment = new FavouriteContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filters favContacts, not the adapter's contents, so each query searches every favourite.
     * Contacts with a null name are skipped. Nothing happens when favourites failed to load.
     */
    @Override
    public void filterContactsByString(String text) {
        // Create a new list of contacts
        List<Contact> filteredContacts = new ArrayList<>();

        if (favContacts != null) {
            for (Contact contact : favContacts) {

                String name = contact.getName();

                // Check if the contact name is not null
                if (name != null) {

                    // Check if the contact name matches the string passed in parameter
                    if (StringMatcher.matches(name, text))

                        // Add the contact in the list
                        filteredContacts.add(contact);
                }
            }

            // Show the matches in the adapter
            contactsAdapter.updateContacts(filteredContacts);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must implement ContactActionListener; otherwise attaching throws a
        // ClassCastException.
        super.onAttach(activity);

        try {
            // Get the action callback in a variable
            actionCallback = (ContactListFragment.ContactActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContactActionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the layout and RecyclerView id of the all-contacts screen.
        View view = inflater.inflate(R.layout.fragment_all, container, false);

        // Attach the contact list recycler view
        contactList = view.findViewById(R.id.rv_all);

        // Get favourite contacts
        favContacts = ContactRepository.getInstance().getFavouriteContacts();

        // Initialize the contacts adapter with the favourite contacts
        if (favContacts != null) {

            // Attach recycler view and adapters together
            contactsAdapter = new ContactsAdapter(favContacts,
                    getActivity(), this);

            // Reset is allowed only once an adapter exists; a null favourites list leaves the
            // adapter unset.
            canResetList = true;

        }

        // Set layout manager for recycler view
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Add Item Decorators for improving visuals
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Set adapter for recycler view
        contactList.setAdapter(contactsAdapter);

        // return view
        return view;
    }

    /**
     * position refers to the adapter's current, possibly filtered, list, not to favContacts.
     */
    @Override
    public void onMyCallButtonClicked(int position) {
        // Fetch contact from pos and perform according to the listener
        actionCallback.onCallRequested(contactsAdapter.getContact(position));
    }

    @Override
    public void onMySmsButtonClicked(int position) {
        // Fetch contact from pos and perform according to the listener
        actionCallback.onSmsRequested(contactsAdapter.getContact(position));
    }

    /**
     * Fetches favourites again, so favourites changed since the view was created are shown once
     * the query is cleared.
     */
    @Override
    public void resetListAfterSearch() {

        // Only perform when user has removed query
        if (canResetList) {
            favContacts = ContactRepository.getInstance().getFavouriteContacts();
            contactsAdapter.updateContacts(favContacts);
        }
    }
}
