package com.eldadex.pupilpath.ui.mail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

/**
 * One mail message. Gson fills it from the server's thread and email answers and writes it as the
 * messageData of a send; Realm stores it as a local draft (negative emailId) for authId and
 * schoolId.
 */
public class EmailMessage extends RealmObject {

    @Expose
    @SerializedName("emailId")
    @PrimaryKey
    private Integer emailId;
    @Expose
    @SerializedName("emailThreadId")
    private int emailThreadId;
    @Expose
    @SerializedName("subject")
    private String subject = "";
    @Expose
    @SerializedName("body")
    private Body body = new Body("", "");
    @Expose
    @SerializedName("source")
    private Source source;
    @Expose
    @SerializedName("recipients")
    private RealmList<Recipient> recipients = new RealmList<>();
    @Expose
    @SerializedName("dateCreated")
    private Date dateCreated;
    @Expose
    @SerializedName("isRead")
    private boolean read;
    @Expose
    @SerializedName("isDeleted")
    private boolean deleted;
    @Expose
    @SerializedName("isMassMessage")
    private boolean massMessage;

    private boolean massMessageStudents;
    private boolean massMessageParents;
    private boolean massMessageStaff;
    private int authId;
    private String schoolId;
    @Ignore
    private MailboxType type;

    public EmailMessage() {
    }

    public Integer getEmailId() {
        return emailId;
    }

    public void setEmailId(int emailId) {
        this.emailId = emailId;
    }

    public int getEmailThreadId() {
        return emailThreadId;
    }

    public void setEmailThreadId(int emailThreadId) {
        this.emailThreadId = emailThreadId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public Source getSource() {
        return source;
    }

    public void setSource(Source source) {
        this.source = source;
    }

    public RealmList<Recipient> getRecipients() {
        return recipients;
    }

    public void setRecipients(RealmList<Recipient> recipients) {
        this.recipients = recipients;
    }

    /**
     * Appends the given recipients, skipping any already present (same email).
     */
    public void addRecipients(List<Recipient> more) {
        if (more == null) {
            return;
        }
        for (Recipient recipient : more) {
            if (!recipients.contains(recipient)) {
                recipients.add(recipient);
            }
        }
    }

    /**
     * The recipients' names joined with ", " (the email where a name is missing).
     */
    public String getRecipientsString() {
        StringBuilder names = new StringBuilder();
        for (Recipient recipient : recipients) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(recipient.getUserName() != null ? recipient.getUserName() : recipient.getEmail());
        }
        return names.toString();
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public boolean getMassMessage() {
        return massMessage;
    }

    public void setMassMessage(boolean massMessage) {
        this.massMessage = massMessage;
    }

    public boolean getMassMessageStudents() {
        return massMessageStudents;
    }

    public void setMassMessageStudents(boolean massMessageStudents) {
        this.massMessageStudents = massMessageStudents;
    }

    public boolean getMassMessageParents() {
        return massMessageParents;
    }

    public void setMassMessageParents(boolean massMessageParents) {
        this.massMessageParents = massMessageParents;
    }

    public boolean getMassMessageStaff() {
        return massMessageStaff;
    }

    public void setMassMessageStaff(boolean massMessageStaff) {
        this.massMessageStaff = massMessageStaff;
    }

    public void setAuthId(int authId) {
        this.authId = authId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public MailboxType getType() {
        return type;
    }

    public void setType(MailboxType type) {
        this.type = type;
    }
}
