/*
 * Persisted Realm notification keyed by notificationId; the presenter filters on its term, school,
 * student, recipient and type fields and sorts on receivedTimestamp.
 */
package com.eldadex.pupilpath.ui.notificationcenter

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * Realm requires the class to be open; receivedTimestamp defaults to the creation time, which sets
 * its place in the newest-first ordering.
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
     * The stored type string by exact (case-sensitive) name; an unknown type gives null.
     */
    val notificationType : NotificationType? get() = NotificationType.values().firstOrNull { it.name == type }

}
