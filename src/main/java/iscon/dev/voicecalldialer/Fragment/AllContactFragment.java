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
 * Lists every contact from ContactRepository, narrows it by name as the user types, and forwards
 * call and SMS taps to the host activity.
 */
public class AllContactFragment extends SearchableContactFragment implements ContactsAdapter.OnContactClickListener {

    private static final String TAG = LogInitializer.makeLogTag(AllContactFragment.class);

    // List will contain all contacts
    private List<Contact> allContacts;

    // Store the action interface
    private ContactListFragment.ContactActionListener actionCallback;

    // Recycler view showing the contacts
    private RecyclerView contactList;

    // Adapter for recycler view
    private ContactsAdapter contactsAdapter;

    // Whether the list can be reset after a search
    private boolean canResetList = false;

    public AllContactFragment() {
    }

    /**
     * The argument bundle is empty; this fragment never reads from it.
     */
    public static AllContactFragment newInstance() {
        Bundle args = new Bundle();

        AllContactFragment fragment = new AllContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filtering always starts from allContacts, not from what the adapter shows now, so deleting
     * characters widens the result again. Contacts with a null name never pass the filter. Nothing
     * changes when no contacts were loaded.
     */
    @Override
    public void filterContactsByString(String text) {
        // Create a new list of contacts
        List<Contact> filteredContacts = new ArrayList<>();

        if (allContacts != null) {
            for (Contact contact : allContacts) {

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

    /**
     * The host activity must implement ContactActionListener; any other host fails here with a
     * ClassCastException as soon as the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Get the action callback in a variable
            actionCallback = (ContactListFragment.ContactActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContactActionListener");
        }
    }

    /**
     * When the repository returns null, no adapter is created and canResetList stays false.
     * filterContactsByString and resetListAfterSearch both check this state before touching the
     * adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);

        // Attach the contact list recycler view
        contactList = view.findViewById(R.id.rv_all);

        // Get available contacts
        allContacts = ContactRepository.getInstance().getAllContacts();

        // Initialize the contacts adapter with all available contacts
        if (allContacts != null) {

            // Attach recycler view and adapters together
            contactsAdapter = new ContactsAdapter(allContacts, getActivity(), this);

            // Flag that we can clear the list
            canResetList = true;
        }

        // Set layout manager for recycler view
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Add Item Decorators for improving visuals
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Set adapter for recycler view
        contactList.setAdapter(contactsAdapter);

        // Return the view object
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * position indexes the adapter's current list, which may be filtered, so it is not an index
     * into allContacts.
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
     * Reloads from the repository instead of reusing allContacts, so changes made since
     * onCreateView appear after a search is cleared.
     */
    @Override
    public void resetListAfterSearch() {

        // Only perform when user has removed query
        if (canResetList) {
            allContacts = ContactRepository.getInstance().getAllContacts();
            contactsAdapter.updateContacts(allContacts);
        }
    }
}
