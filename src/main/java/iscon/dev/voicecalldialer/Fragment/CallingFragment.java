package iscon.dev.voicecalldialer.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import model.Contact;
import utils.LogInitializer;
import utils.PreferenceUtils;

import iscon.dev.voicecalldialer.R;
import iscon.dev.voicecalldialer.base.ContactListFragment;

/**
 * Confirmation screen for one contact. OK hands the contact to the host and cancel asks the host
 * to dismiss. updateText shows the countdown before the call.
 */
public class CallingFragment extends ContactListFragment implements View.OnClickListener {

    // Tag of fragment to identify uniquely when added to Manager
    public static final String FRAGMENT_TAG = "CallingFragmentTag";

    // Define log tag of this class
    private String TAG = LogInitializer.makeLogTag(CallingFragment.class);

    // Define the variables for this class
    private ContactSelectionListener actionCallback;

    private Contact contact;

    private ImageView contactPhotoUnknown;
    private ImageView contactPhoto;
    private ImageView btnOk;
    private ImageView btnCancel;
    private TextView tvCallingTo;
    private TextView tvContactName;

    // Whether auto call is enabled in the preferences
    private boolean isAutoCallEnabled;

    public CallingFragment() {
    }

    /**
     * The contact is stored as a Parcelable under "KEY_CONTACT". onCreateView reads it back with
     * the same key, so both places must stay in sync.
     */
    public static CallingFragment newInstance(Contact contact) {
        CallingFragment fragment = new CallingFragment();

        // First make a bundle for Bundle object
        Bundle args = new Bundle();

        // Simply put the Contact inside bundle for future fetching
        args.putParcelable("KEY_CONTACT", contact);

        // Set the bundle to fragment
        fragment.setArguments(args);

        return fragment;
    }

    // Attach the current fragment with activity
    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement ContactSelectionListener, or attaching throws a
        // ClassCastException.
        super.onAttach(activity);

        // Make sure we give control to activity to decide
        try {
            // Attach with parent activity using this in activity as param
            actionCallback = (ContactSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ContactSelectionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored. contact is null if the arguments held none.
        switch (v.getId()) {
            case R.id.btn_ok:

                // If user press ok call the listener
                actionCallback.onContactSelected(contact);

                break;
            case R.id.btn_cancel:

                // If user press cancel notify the listener that we are done
                actionCallback.onDismiss();

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call, container, false);

        // Assign UI elements to variables
        contactPhotoUnknown = view.findViewById(R.id.call_avatar);
        contactPhoto = view.findViewById(R.id.iv_avatar);
        btnOk = view.findViewById(R.id.btn_ok);
        btnCancel = view.findViewById(R.id.btn_cancel);
        tvCallingTo = view.findViewById(R.id.tv_calling_to);
        tvContactName = view.findViewById(R.id.tv_contact_name);

        // Instantiate the listeners for action buttons
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Fetch the contact from bundle
        Bundle args = getArguments();

        // Without arguments or a contact, the name and photo views keep their layout defaults.
        if (args != null) {
            // Parse the contact from bundle
            contact = args.getParcelable("KEY_CONTACT");

            if (contact != null) {
                // Provide the name if possible
                if (contact.getName() != null)
                    tvContactName.setText(contact.getName());

                // With a photo, Glide fills contactPhoto and the placeholder avatar is hidden.
                // INVISIBLE keeps its space, so the layout does not shift.
                if (contact.getPhoto() != null) {
                    // Using Glide to load picture
                    Glide.with(getContext())
                            .load(contact.getPhoto())
                            .into(this.contactPhoto);

                    // Turn off the unknown contact
                    contactPhotoUnknown.setVisibility(View.INVISIBLE);

                } else {
                    // Show only unknown contact
                    contactPhotoUnknown.setVisibility(View.VISIBLE);
                }
            }
        }

        // Show the disabled text when auto call is off
        if (!(isAutoCallEnabled = PreferenceUtils.isAutoCallEnabled(getActivity()))) {
            // The condition stores the preference in isAutoCallEnabled and tests it in the same
            // step.
            tvCallingTo.setText(R.string.auto_call_disabled_tv_text);
        }

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        // This runs after onCreateView and on every return to the foreground, so the disabled text
        // shows until updateText replaces it.
        super.onResume();

        // Reset the call text on resume
        tvCallingTo.setText(R.string.auto_call_disabled_tv_text);
    }

    /**
     * Update the text in CallingFragment
     *
     * @param updatedText The updated text to be displayed
     */
    public void updateText(String updatedText) {

        // Initialise the string builder to append to main text
        StringBuilder builder = new StringBuilder();

        // updatedText must be a decimal integer, or Integer.valueOf throws NumberFormatException.
        // "3" gives calling_in_text + "3" + seconds, "1" takes the singular unit, and "0" shows
        // the calling text. The fragment must be attached, because getActivity() supplies the
        // strings.
        if (Integer.valueOf(updatedText) != 0) {
            builder.append(getActivity().getString(R.string.calling_in_text))
                    .append(updatedText)
                    .append((Integer.valueOf(updatedText) > 1) ?
                            getActivity().getString(R.string.seconds) :
                            getActivity().getString(R.string.second));
        } else {
            builder.setLength(0);
            builder.append(getActivity().getString(R.string.calling));
        }

        // Finally append the text to current tv
        tvCallingTo.setText(builder.toString());

    }
}
