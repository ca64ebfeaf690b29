/*
 * Mailbox kinds that choose the fetch endpoint and the row display rules.
 */
package com.eldadex.pupilpath.ui.mail;

public enum MailboxType {
    DRAFT,
    INBOX,
    OUTBOX,
    TRASH
}
