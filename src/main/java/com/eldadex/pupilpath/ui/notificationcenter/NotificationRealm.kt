package com.eldadex.pupilpath.ui.notificationcenter

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * With every parameter defaulted there is a no-arg constructor. receivedTimestamp defaults to
 * creation time.
 */
open class NotificationRealm(
        @PrimaryKey var notificationId: Int = 0,
        var type: String? = null,
        var message: String? = "",
        var termId: String? = "",
        var schoolId: String? = "",
        var courseId: String? = "",
        var studentId: String? = "",
        var recipientUserId: String? = null,
        var assignmentId: String? = null,
        var threadId: String? = null,
        var messageId: String? = null,
        var date: Date? = null,
        var receivedTimestamp: Date? = Date()
) : RealmObject() {

    /**
     * valueOf is case-sensitive and throws on an unknown type.
     */
    val notificationType : NotificationType? get() = type?.let { NotificationType.valueOf(it) }

}
