package com.eldadex.pupilpath.ui.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Gson model of one thread in a mailbox page: its subject, the latest message's preview, sender,
 * recipients and date. Two threads are equal when their ids are.
 */
public class EmailThread {

    @Expose
    @SerializedName("emailThreadId")
    private Integer emailThreadId;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("abstract")
    private String _abstract;
    @Expose
    @SerializedName("abstractFrom")
    private String abstractFrom;
    @Expose
    @SerializedName("abstractTo")
    private String abstractTo;
    @Expose
    @SerializedName("abstractDate")
    private Date abstractDate;
    @Expose
    @SerializedName("fromUser")
    private Source fromUser;
    @Expose
    @SerializedName("isRead")
    private boolean read;
    @Expose
    @SerializedName("isMassMessage")
    private boolean massMessage;

    /** Client-side only: set for unread inbox threads seen for the first time. */
    private boolean newToMe;
    /** Client-side only: the mailbox the thread was loaded from. */
    private MailboxType enumType;

    public Integer getEmailThreadId() {
        return emailThreadId;
    }

    public String getSubject() {
        return subject;
    }

    public String get_abstract() {
        return _abstract;
    }

    public String getAbstractFrom() {
        return abstractFrom;
    }

    public String getAbstractTo() {
        return abstractTo;
    }

    public Date getAbstractDate() {
        return abstractDate;
    }

    public Source getFromUser() {
        return fromUser;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isMassMessage() {
        return massMessage;
    }

    public boolean isNewToMe() {
        return newToMe;
    }

    public void setNewToMe(boolean newToMe) {
        this.newToMe = newToMe;
    }

    public MailboxType getEnumType() {
        return enumType;
    }

    public void saveEnumType(MailboxType type) {
        this.enumType = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EmailThread)) {
            return false;
        }
        EmailThread other = (EmailThread) obj;
        return emailThreadId != null && emailThreadId.equals(other.emailThreadId);
    }

    @Override
    public int hashCode() {
        return emailThreadId != null ? emailThreadId.hashCode() : 0;
    }
}
