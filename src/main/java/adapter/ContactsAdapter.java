package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import iscon.dev.voicecalldialer.R;
import model.Contact;

/**
 * Shows contacts as rows with name, number and call and sms buttons.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

    // Receives the row position of call and sms taps
    public interface OnContactClickListener {
        void onMyCallButtonClicked(int position);

        void onMySmsButtonClicked(int position);
    }

    private List<Contact> contacts;
    private final Context context;
    private final OnContactClickListener listener;

    public ContactsAdapter(List<Contact> contacts, Context context, OnContactClickListener listener) {
        this.contacts = contacts;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows the given list. The list is kept as is, never copied or changed.
     */
    public void updateContacts(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Contact contact = contacts.get(position);
        holder.name.setText(contact.getName());
        holder.number.setText(contact.getPhoneNumber());
    }

    @Override
    public int getItemCount() {
        return contacts == null ? 0 : contacts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final TextView name;
        final TextView number;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.row_name);
            number = view.findViewById(R.id.row_number);
            Button call = view.findViewById(R.id.row_call);
            Button sms = view.findViewById(R.id.row_sms);
            call.setOnClickListener(this);
            sms.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.row_call) {
                listener.onMyCallButtonClicked(getAdapterPosition());
            } else {
                listener.onMySmsButtonClicked(getAdapterPosition());
            }
        }
    }
}
