/*
 * Holds the message text and date string of an attendance notification.
 */
package com.eldadex.pupilpath.ui.notificationcenter

data class AttendanceNotificationModel(var message: String, var date: String)
