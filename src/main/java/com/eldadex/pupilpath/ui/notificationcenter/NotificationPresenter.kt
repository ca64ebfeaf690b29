/*
 * Loads the current user's stored notifications from Realm, newest first, and keeps only the
 * newest 100 of them. It then hands the live results to a NotificationsAdapter that calls back
 * into this presenter. A click logs an analytics event and opens the screen chosen by the
 * notification's type. The Realm instance opened at construction backs both the results and the
 * adapter, and it stays open until stop() is called.
 */
package com.eldadex.pupilpath.ui.notificationcenter

import android.content.Intent
import android.util.Log

import com.eldadex.pupilpath.MainApp
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.session.UserInfo
import com.eldadex.pupilpath.ui.assignment.Assignment
import com.eldadex.pupilpath.ui.assignment.AssignmentViewerActivity
import com.eldadex.pupilpath.ui.attendance.AttendanceCalendarActivity
import com.eldadex.pupilpath.ui.mail.MessageActivity
import com.eldadex.pupilpath.utils.Utils
import com.google.android.gms.analytics.Tracker
import com.google.gson.Gson

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import java.util.Date

class NotificationPresenter(val activity: NotificationsActivity)
    : NotificationsAdapter.NotificationClickListener {

    /**
     * Cap on how many matching notifications are kept; rows beyond it are deleted at construction.
     */
    private val maxNotifications = 100
    /**
     * Results are sorted newest first, so indices 0 to 99 are the rows the trim keeps.
     */
    private val realmNotifications: RealmResults<NotificationRealm>

    /**
     * Opened per presenter and closed only by stop().
     */
    val realm: Realm = Realm.getDefaultInstance()
    //Google analytics
    var tracker: Tracker = (activity.application as MainApp).getTracker(MainApp.TrackerName.APP_TRACKER);

    val adapter: NotificationsAdapter

    init {
        val userId = UserInfo.authId.toString()
        // Notifications of the current student in this term, plus mail sent to the user at this school
        realmNotifications = realm
                .where(NotificationRealm::class.java)
                .equalTo("termId", AuthSessionPref.term)
                .equalTo("schoolId", AuthSessionPref.schoolId)
                .equalTo("studentId", StudentPref.studentId)
                .equalTo("recipientUserId", userId).or()
                .equalTo("type", "mail").equalTo("recipientUserId", userId)
                .equalTo("schoolId", AuthSessionPref.schoolId)
                .sort("receivedTimestamp", Sort.DESCENDING)
                .findAll()
        // Runs before the adapter is built, so the list never shows rows that are about to be
        // deleted.
        trimNotificationsDatabaseIfNeeded(realmNotifications)
        // The empty message is shown, but an adapter is still created over the empty live results.
        if(realmNotifications.isEmpty()){
            activity.showNoNotificationMessage()
        }
        Log.d("Notifications: ", realmNotifications.size.toString())
        adapter = NotificationsAdapter(realmNotifications, this)
    }

    /**
     * Deletes only rows matched by the query, not the whole table. For example, with 130 results
     * it deletes indices 129 down to 100, which is 30 rows, in one transaction. Walking downward
     * means the indices still to visit are not shifted if the live results shrink as rows are
     * removed.
     */
    private fun trimNotificationsDatabaseIfNeeded(realmNotifications: RealmResults<NotificationRealm>) {
        if (realmNotifications.size > maxNotifications) {
            realm.beginTransaction()
            ((realmNotifications.size-1) downTo maxNotifications).forEach {
                realmNotifications[it]?.deleteFromRealm()
            }
            realm.commitTransaction()
        }
    }


    override fun clickNotification(notification: NotificationRealm) {
        Utils.sendAnalyticEvent(tracker, "Notifications", "Click", "Notifications Center", Date().time)
         // An unrecognised stored type gives a null notificationType, so no intent is built and
         // nothing starts.
         val intent : Intent? = when(notification.notificationType){
            // The Assignment carries only the two ids; it is passed as Gson JSON under "details"
            // and the ids are also passed as separate extras.
            NotificationType.grades ->
                Assignment().apply {
                    assignmentId = notification.assignmentId
                    courseId = notification.courseId
                }.let {
                    Intent(activity, AssignmentViewerActivity::class.java).apply {
                        putExtra("details", Gson().toJson(it))
                        putExtra("courseId", it.courseId)
                        putExtra("assignId", it.assignmentId)
                    }
                }
            NotificationType.attendance ->
                Intent(activity, AttendanceCalendarActivity::class.java).apply {
                    // Each extra is added only when the stored field is non-null.
                    notification.date?.let { putExtra("date", it) }
                    notification.courseId?.let { putExtra("id", it) }
                }
            NotificationType.mail ->
                Intent(activity, MessageActivity::class.java).apply {
                    // The thread id is stored as a string and parsed here, so a non-numeric value
                    // throws NumberFormatException.
                    notification.threadId?.let { putExtra("thread_id", Integer.valueOf(it)) }
                    notification.messageId?.let { putExtra("messageId",  it) }
                }
           null -> null
        }
        intent?.let { activity.startActivity(it) }
    }

    /**
     * Must be called once, when the presenter is finished; after this, the results and the adapter
     * built on them can no longer be read.
     */
    fun stop() {
        realm.close()
    }

}
