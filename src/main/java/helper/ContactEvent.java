package helper;

import java.util.List;

import model.Contact;

/**
 * EventBus message carrying a voice search result.
 */
public class ContactEvent {

    public final List<Contact> contacts;

    public ContactEvent(List<Contact> contacts) {
        this.contacts = contacts;
    }
}
