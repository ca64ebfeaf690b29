/*
 * Mail recipient that Gson fills from JSON, Realm stores with the email as primary key, and
 * Android passes between components as a Parcelable. The parcel carries only userName, description
 * and email, in that order. The checked selection flag lives only in the object and becomes true
 * on its first read.
 */
package com.eldadex.pupilpath.ui.mail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Recipient extends RealmObject implements Parcelable {

    @Expose
    @SerializedName("userName")
    private String userName;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("email")
    @PrimaryKey
    private String email;
    /**
     * null means not yet set; isChecked turns it into true, so RecipientListAdapter shows new
     * recipients as selected.
     */
    private Boolean checked = null;

    public Recipient() {
    }

    public Boolean isChecked() {
        if (checked == null) {
            checked = true;
        }
        return checked;
    }

    public void setChecked(boolean isChecked) {
        checked = isChecked;
    }

    public String getUserName() {
        return userName;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Setters return this so a recipient can be built in one chained expression.
     */
    public Recipient setEmail(String email) {
        this.email = email;
        return this;
    }

    public Recipient setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public Recipient setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Derives a role from description: an exact case-insensitive "student" gives Student, any text
     * containing "parent" gives Parent, other text gives Staff, and null gives an empty string.
     * For example "Student Teacher" is not an exact match and has no "parent", so it is Staff.
     */
    public String getUserType() {
        if (description != null) {
            String desc = description.toLowerCase();
            if (desc.equals(("Student").toLowerCase())) {
                return "Student";
            } else if (desc.contains(("Parent").toLowerCase())) {
                return "Parent";
            }
            return "Staff";
        } else return "";
    }

    @Override
    public String toString() {
        // Used as the row text by RecipientListAdapter.
        return userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(description);
        dest.writeString(email);
    }

    private Recipient(Parcel in) {
        userName = in.readString();
        description = in.readString();
        email = in.readString();
    }

    public static final Parcelable.Creator<Recipient> CREATOR
            = new Parcelable.Creator<Recipient>() {
        public Recipient createFromParcel(Parcel in) {
            return new Recipient(in);
        }

        public Recipient[] newArray(int size) {
            return new Recipient[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)) {
            return true;
        } else return ((Recipient) obj).getEmail().equalsIgnoreCase(email);
    }
}
