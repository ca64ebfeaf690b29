/*
 * Realm-stored message body with plain-text and HTML forms, mapped to the JSON keys plainText and
 * html. Both fields carry @Expose, so a Gson set to require that annotation still maps them.
 */
package com.eldadex.pupilpath.ui.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class Body extends RealmObject {
    @Expose
    @SerializedName("plainText")
    private String plainText;
    @Expose
    @SerializedName("html")
    private String html;

    /**
     * Realm requires a public no-argument constructor on model classes.
     */
    public Body() {
    }

    public Body(String plainText, String html) {
        this.plainText = plainText;
        this.html = html;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
