package iscon.dev.voicecalldialer.base;

import androidx.fragment.app.Fragment;

import model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for contact list screens: declares the two callback contracts and builds sample data for
 * lists.
 */
public class ContactListFragment extends Fragment {

    // Callbacks for actions on a single contact
    public interface ContactActionListener {
        void onSmsRequested(Contact contact);

        void onCallRequested(Contact contact);
    }

    // Callbacks for picking a contact
    public interface ContactSelectionListener {
        void onContactSelected(Contact contact);

        void onDismiss();
    }



    // Method to mock contact data (same number)
    public List<Contact> mockContacts() {
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < 20; i++) { // Mocking 20 contacts for the list
            contacts.add(new Contact("John Doe", "123456789", null));
        }
        return contacts;
    }

    // Method to mock contact data with different numbers
    public List<Contact> mockDifferentContacts() {
        List<Contact> contacts = new ArrayList<>();

        contacts.add(new Contact("John Doe", "887664551", null));
        contacts.add(new Contact("Sally Doe", "654990888", null));
        contacts.add(new Contact("Mark John", "636546891", null));
        contacts.add(new Contact("Pat Richards", "777556123", null));
        contacts.add(new Contact("Jenny Mitchelson", "645678912", null));

        return contacts;
    }
}
