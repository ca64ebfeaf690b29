/*
 * Compose modes; MessageDetailsActivity sends reply, replyAll or forward as the messageType extra.
 */
package com.eldadex.pupilpath.ui.mail;

public enum MessageType {reply, replyAll, forward, newOne, massMessage}
