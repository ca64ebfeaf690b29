/*
 * Realm-stored record of a message sender, with description, email and user name filled from JSON
 * keys of the same names. The public getters and setters never touch the fields directly. Instead
 * they go through the realmGet$ and realmSet$ methods, which here simply read and write the
 * fields. A RealmObjectProxy subclass can override them to answer from the database instead.
 */
package com.eldadex.pupilpath.ui.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.com_eldadex_pupilpath_ui_mail_SourceRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Source extends RealmObject implements com_eldadex_pupilpath_ui_mail_SourceRealmProxyInterface {

    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("userName")
    private String userName;

    public Source() {
        // Only proxy instances get their object context injected; a plain new Source() skips this
        // and stays a standalone object.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getEmail() {
        return realmGet$email();
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }
}
