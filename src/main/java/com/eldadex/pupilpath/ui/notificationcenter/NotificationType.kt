/*
 * Notification kinds; names must exactly match the stored type strings.
 */
package com.eldadex.pupilpath.ui.notificationcenter

enum class NotificationType {
    grades,
    attendance,
    mail
}
