/*
 * Gson model of one mailbox page reply: the threads under "emailThreads" and the paging data under
 * "pageData". The thread list defaults to an empty list when the key is absent.
 */
package com.eldadex.pupilpath.ui.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MailboxResponse {

    @SerializedName("emailThreads")
    @Expose
    private List<EmailThread> emailThreads = new ArrayList<>();

    @Expose
    @SerializedName("pageData")
    private PageData pages;

    /**
     * Returns this so calls can be chained.
     */
    public MailboxResponse setEmailThreads(List<EmailThread> emailThreads) {

        this.emailThreads = emailThreads;
        return this;
    }

    public List<EmailThread> getEmailThreads() {
        return emailThreads;
    }

    public PageData getPages() {
        return pages;
    }
}
