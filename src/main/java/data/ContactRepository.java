package data;

import java.util.ArrayList;
import java.util.List;

import model.Contact;

/**
 * Holds the loaded contact lists and the last voice search result for the whole app.
 */
public class ContactRepository {

    private static final ContactRepository INSTANCE = new ContactRepository();

    private List<Contact> contacts;
    private List<Contact> starredContacts;
    private List<Contact> searchResult = new ArrayList<>();

    private ContactRepository() {
    }

    public static ContactRepository getInstance() {
        return INSTANCE;
    }

    public List<Contact> getAllContacts() {
        return contacts;
    }

    public List<Contact> getFavouriteContacts() {
        return starredContacts;
    }

    public List<Contact> getSearchResult() {
        return searchResult;
    }

    // True while no contact list was given
    public boolean needsContacts() {
        return contacts == null;
    }

    // True while no starred list was given
    public boolean needsStarredContacts() {
        return starredContacts == null;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setStarredContacts(List<Contact> starredContacts) {
        this.starredContacts = starredContacts;
    }

    public void setSearchResult(List<Contact> searchResult) {
        this.searchResult = searchResult;
    }
}
