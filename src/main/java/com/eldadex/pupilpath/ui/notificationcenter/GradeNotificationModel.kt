/*
 * Holds the message text and date string of a grade notification.
 */
package com.eldadex.pupilpath.ui.notificationcenter

data class GradeNotificationModel(var message: String, var date: String)
