package helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import iscon.dev.voicecalldialer.Activity.CallScreenActivity;
import model.Contact;

/**
 * Builds the intents for dialing and for the call screen.
 */
public class IntentFactory {

    // Dials prefix + number directly
    public static Intent createCallIntent(String number, String prefix) {
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prefix + number));
    }

    /**
     * Opens CallScreenActivity for the contact. NEW_TASK lets an application context start it.
     */
    public static Intent createContactIntent(Context context, Contact contact) {
        Intent intent = new Intent(context, CallScreenActivity.class);
        intent.putExtra("KEY_CONTACT", contact);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
