/*
 * Provides activities with a shared column list for phone-contact queries and a helper that swaps
 * a fragment into a container without adding a back-stack entry.
 */
package iscon.dev.voicecalldialer.base;

import android.os.Build;
import android.provider.ContactsContract;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the row id, display name, number and photo URI columns; the photo column is picked
     * from the running SDK level.
     */
    public static final String[] contactProjection = {
        ContactsContract.CommonDataKinds.Phone._ID,
        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
        ContactsContract.CommonDataKinds.Phone.NUMBER,
        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
            ? ContactsContract.Data.PHOTO_URI : ContactsContract.Contacts.PHOTO_URI
    };

    /**
     * Because nothing is added to the back stack, pressing Back does not bring back the fragment
     * that was replaced.
     */
    protected void replaceFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment, tag);
        transaction.disallowAddToBackStack();
        transaction.commit();
    }

    public void onQueryChanged(String query) {
        getSupportActionBar();
    }
}
