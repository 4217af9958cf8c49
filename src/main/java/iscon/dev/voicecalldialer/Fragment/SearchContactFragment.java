package iscon.dev.voicecalldialer.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ContactsAdapter;
import androidx.recyclerview.widget.DividerItemDecoration;
import model.Contact;
import data.ContactRepository;
import helper.ContactEvent;
import utils.LogInitializer;
import utils.PreferenceUtils;
import helper.StringMatcher;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.base.ContactListFragment;
import iscon.dev.voicecalldialer.base.SearchableContactFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the latest voice search result. New results arrive as ContactEvent through EventBus while
 * the fragment is started, and the first result can be called automatically.
 */
public class SearchContactFragment extends SearchableContactFragment implements ContactsAdapter.OnContactClickListener {

    private static final String TAG = LogInitializer.makeLogTag(SearchContactFragment.class);

    // Store the current search result
    private List<Contact> searchResult;

    // Store the action interface
    private ContactListFragment.ContactActionListener actionCallback;

    // Recycler view showing the contacts
    private RecyclerView contactList;

    // Tap to search text view
    private TextView tvTapTo;
    private TextView tvStartSearch;

    // Adapter for recycler view
    private ContactsAdapter contactsAdapter;

    // Flag whether to press the first button or not
    private boolean isAutoPickingOn;

    // The pending auto pick, held so that onStop can cancel it and onStart post it again
    private final Handler handler = new Handler();
    private final Runnable autoPick = new AutoPickRunnable(this);
    private boolean isAutoPickPending;

    // Whether the list can be reset after a search
    private boolean canResetList = false;

    public SearchContactFragment() {
    }

    public static SearchContactFragment newInstance() {
        Bundle args = new Bundle();

        SearchContactFragment fragment = new SearchContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filters only within the last search result, not within all contacts. Names that are null are
     * skipped.
     */
    @Override
    public void filterContactsByString(String text) {
        // Create a new list of contacts
        List<Contact> filteredContacts = new ArrayList<>();

        if (searchResult != null) {
            for (Contact contact : searchResult) {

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getSearchResult is used without a null check, so it must return a list, possibly empty.
        // The hints stay visible while that list is empty. Unlike the other lists, the adapter is
        // always created here.
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);

        // Attach the contact list recycler view
        tvTapTo = view.findViewById(R.id.tap_to);
        tvStartSearch = view.findViewById(R.id.start_search);
        contactList = view.findViewById(R.id.rv_all);

        // Get search result from repository
        List<Contact> contacts = ContactRepository.getInstance().getSearchResult();

        // Hide the hints when there is already a result
        if (contacts.size() > 0) {
            tvTapTo.setVisibility(View.INVISIBLE);
            tvStartSearch.setVisibility(View.INVISIBLE);
        }

        // Attach recycler view and adapters together
        contactsAdapter = new ContactsAdapter(contacts, getActivity(), this);

        // Set contact list to latest data from query
        searchResult = contacts;

        // Set layout manager for recycler view
        contactList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Add Item Decorators for improving visuals
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        // Set adapter for recycler view
        contactList.setAdapter(contactsAdapter);

        // Return than view object
        return view;
    }

    // For updating the search result fragment
    @Subscribe
    public void onMessageEvent(ContactEvent contactEvent) {

        // Set the text view and change the visibility to invisible
        tvTapTo.setVisibility(View.INVISIBLE);
        tvStartSearch.setVisibility(View.INVISIBLE);

        // Populate the search result
        contactsAdapter.updateContacts(contactEvent.contacts);
        // Later filtering and resets work on this result.
        searchResult = contactEvent.contacts;

        // Search result can be reset
        canResetList = true;

        // Fetch auto picking preference
        isAutoPickingOn = PreferenceUtils.isAutoPickingEnabled(getActivity());
        // After 1000 ms, position 0 of whatever the adapter then holds is called, which may be a
        // filtered list; nothing is called if that list is empty.
        if (isAutoPickingOn && contactsAdapter.getItemCount() > 0) {
            isAutoPickPending = true;
            handler.postDelayed(autoPick, 1000);
        }
    }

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

    @Override
    public void onStart() {
        // Registration in onStart is paired with unregistration in onStop, so each start and stop
        // cycle registers exactly once.
        super.onStart();

        // Start listening for contact events
        EventBus.getDefault().register(this);

        if (isAutoPickPending)
            handler.postDelayed(autoPick, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop listening for contact events
        EventBus.getDefault().unregister(this);

        handler.removeCallbacks(autoPick);
    }

    /**
     * Gives the adapter a new list holding the stored result, so the adapter never receives
     * searchResult itself.
     */
    @Override
    public void resetListAfterSearch() {

        // Only perform when user has removed query and
        // only reset search results
        if (canResetList)
            contactsAdapter.updateContacts(new ArrayList<>(searchResult));
    }

    // Presses the call button of the first result
    class AutoPickRunnable implements Runnable {

        /**
         * Keeps the fragment so the delayed press reaches its call listener.
         */
        final SearchContactFragment fragment;

        AutoPickRunnable(SearchContactFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Acts like a tap on the call button of the first row.
            fragment.isAutoPickPending = false;
            if (fragment.contactsAdapter.getItemCount() > 0)
                fragment.onMyCallButtonClicked(0);
        }
    }
}
