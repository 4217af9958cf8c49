package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone contact: display name, number and an optional photo URI.
 */
public class Contact implements Parcelable {

    private final String name;
    private final String phoneNumber;
    private final String photo;

    public Contact(String name, String phoneNumber, String photo) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phoneNumber);
        dest.writeString(photo);
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in.readString(), in.readString(), in.readString());
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };
}
