/*
 * Holds the message text and date string of a mail notification.
 */
package com.eldadex.pupilpath.ui.notificationcenter

data class MailNotificationModel(var message: String, var date: String)
