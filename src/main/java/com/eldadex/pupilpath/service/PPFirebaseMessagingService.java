/*
 * Receives Firebase Cloud Messaging tokens and messages. A new token is always saved, and it is
 * sent to the backend when push is enabled and a user is logged in. A message with a data payload
 * has its values copied into this service's fields and stored as a new NotificationRealm row.
 * Those same fields then shape the notification that is shown: its group key, the activity it
 * opens and the extras it carries. The notification text comes from the notification payload if
 * there is one, otherwise from the data payload's message, so handleNow must run before
 * sendNotification.
 */
package com.eldadex.pupilpath.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.launch.LaunchActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.notificationcenter.NotificationRealm;
import com.eldadex.pupilpath.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.realm.Realm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PPFirebaseMessagingService extends FirebaseMessagingService {

  private static final String TAG = "PPFirebaseMsgService";
  /**
   * Joins two strings with an underscore; the 1 in each placeholder is a minimum width, not an
   * argument position, so an empty value is padded to a single space.
   */
  private static final String GROUP_TEMPLATE = "%1s_%2s";
  /**
   * These fields hold the last data payload's values; each is overwritten only when the incoming
   * map has that key, so a key absent from a message keeps its earlier value in this service
   * instance.
   */
  private String dateStr = "";
  private String type = "";
  private String message = "";
  private String termId = "";
  private String schoolId = "";
  private String courseId = "";
  private String recipientUserId = "";
  private String assignmentId = "";
  private String studentId = "";
  private String threadId = "";
  private String messageId = "";

  /**
   * Mail is grouped by school and every other type by student, e.g. type "mail" with schoolId "42"
   * gives "mail_42"; the key's hashCode also serves as the summary notification id.
   */
  private String getGroupKey() {
    String key = type.equals("mail") ? schoolId : studentId;
    return String.format(GROUP_TEMPLATE, type, key);
  }


  /**
   * Called when the FCM token is refreshed. Stores the token and registers it with the
   * backend when push is enabled and the user is logged in.
   */
  @Override
  public void onNewToken(String tokenStr) {
    Log.d(TAG, "Refreshed token: " + tokenStr);
    // The token is stored whether or not it is sent on below.
    AuthSessionPref.INSTANCE.setFirebaseToken(tokenStr);
    if (UserInfo.INSTANCE.getPushEnabled() && AuthSessionPref.INSTANCE.isLoggedIn()) {
      Utils.sendRegistrationIdToBackend(PPFirebaseMessagingService.this, tokenStr);
    }
  }

  /**
   * Called when message is received.
   *
   * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.d(TAG, "From: " + remoteMessage.getFrom());

    Map<String, String> mapData = null;
    // Check if message contains a data payload.
    if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
      Log.d(TAG, "Message data payload: " + remoteMessage.getData());
      mapData = remoteMessage.getData();
      // Runs first so that the fields read by getGroupKey and sendNotification hold this message's
      // values.
      handleNow(mapData);
    }

    // Check if message contains a notification payload.

    if (remoteMessage.getNotification() != null) {
      // A notification payload takes precedence, and its notification opens TopMainActivity.
      Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
      sendNotification(remoteMessage.getNotification().getBody(), false);
    }
    else if(mapData != null && mapData.get("message") != null) {
      // Data-only messages show their message field and open LaunchActivity with school and
      // student extras.
      Log.d(TAG, "Message Notification Body: " + mapData.get("message").toString());
      sendNotification(mapData.get("message").toString(), true);
    }
  }

  private void handleNow(Map<String, String> mapData) {
    Log.d("FirebaseService", "Data Payload: " + mapData.toString());
    assignValuesFromMap(mapData);
    // Expects year-month-day, a literal T, then hour:minute:second with no zone, read in the
    // device's default time zone; an empty or malformed date falls back to the current time.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    Date date;
    try {
      date = format.parse(dateStr);
    } catch (ParseException ex) {
      date = Calendar.getInstance().getTime();
    }

    // Copied to a final local so the transaction lambda can capture it.
    final Date finalDate = date;
    // A Realm instance is opened for each message and closed once the synchronous transaction
    // below has finished.
    Realm realm = Realm.getDefaultInstance();
    int authId = UserInfo.INSTANCE.getAuthId();
    realm.executeTransaction(r -> {
      // The new id is one more than the current maximum, e.g. 7 stored gives 8; an empty table
      // returns null and the id starts at 1.
      Number currentIdNum = r.where(NotificationRealm.class).max("notificationId");
      int nextId = 1;
      if(currentIdNum != null) {
        nextId = 1 + currentIdNum.intValue();
      }

      NotificationRealm notificationRealm = new NotificationRealm();
      notificationRealm.setNotificationId(nextId);
      notificationRealm.setType(type);
      notificationRealm.setMessage(message);
      notificationRealm.setTermId(termId);
      notificationRealm.setSchoolId(schoolId);
      notificationRealm.setCourseId(courseId);
      // Without a recipient in the payload, the logged-in user's auth id is recorded instead.
      if(!recipientUserId.isEmpty()) {
        notificationRealm.setRecipientUserId(recipientUserId);
      } else {
        notificationRealm.setRecipientUserId(String.valueOf(authId));
      }
      notificationRealm.setAssignmentId(assignmentId);
      notificationRealm.setStudentId(studentId);
      notificationRealm.setThreadId(threadId);
      notificationRealm.setMessageId(messageId);
      notificationRealm.setDate(finalDate);
      // The date above comes from the payload; this records when the device received the message.
      notificationRealm.setReceivedTimestamp(Calendar.getInstance().getTime());
      r.insertOrUpdate(notificationRealm);
    });
    realm.close();
  }

  /**
   * Shows the received FCM message as a notification together with a group summary.
   *
   */
  private void sendNotification(String messageBody, Boolean fromData) {
    // The same group key always gives the same summary id, so each new message in a group replaces
    // that group's summary.
    String groupKey = getGroupKey();
    int groupId = groupKey.hashCode();
    Intent intent = new Intent(this, TopMainActivity.class);
    // fromData is true only for data-only messages, which route through LaunchActivity with the
    // ids needed to open the right school and student.
    if(fromData) {
      intent = new Intent(this, LaunchActivity.class);
      intent.putExtra("is_from_notification", true);
      intent.putExtra("notification_school_id", schoolId);
      intent.putExtra("notification_student_id", studentId);
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // The current time, truncated to int, gives each message notification a fresh id and request
    // code.
    int id = (int) System.currentTimeMillis();
    // Extras are not part of PendingIntent matching, so each PendingIntent has its own request code
    // (the notification's id): the message's own, and its group's, which FLAG_UPDATE_CURRENT
    // refreshes with this message's ids.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, id /* Request code */, intent,
        PendingIntent.FLAG_ONE_SHOT);
    PendingIntent summaryPendingIntent = PendingIntent.getActivity(this, groupId /* Request code */, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);

    String channelId = getString(R.string.default_notification_channel_id);
    Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    // With GROUP_ALERT_SUMMARY only the summary sounds; the child notification is posted silently
    // within its group.
    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification_io)
            .setContentTitle("PupilPath")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setGroup(groupKey)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);

    // The summary repeats the latest message text and opens the same intent, but through its own
    // PendingIntent keyed by the group id.
    NotificationCompat.Builder summaryNotificationBuilder =
        new NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_notification_io)
            .setContentTitle("PupilPath")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(summaryPendingIntent)
            .setGroup(groupKey)
            .setGroupSummary(true)
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY);



    NotificationManager notificationManager =
        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    // Since android Oreo notification channel is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Creating a channel that already exists with the same id is allowed, so this runs on every
      // message.
      NotificationChannel channel = new NotificationChannel(channelId,
          "Channel human readable title",
          NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(channel);
    }

    // The child is posted before the summary that groups it.
    notificationManager.notify(id , notificationBuilder.build());
    notificationManager.notify(groupId, summaryNotificationBuilder.build());
  }

  /**
   * Copies only the keys present in the map, leaving every other field at its previous value.
   */
  private void assignValuesFromMap(Map<String, String> mapData) {
    if(mapData.get("date") != null) {
      dateStr = mapData.get("date").toString();
    }

    if(mapData.get("type") != null) {
      type = mapData.get("type").toString();
    }

    if(mapData.get("message") != null) {
      message = mapData.get("message").toString();
    }

    if(mapData.get("termId") != null) {
      termId = mapData.get("termId").toString();
    }

    if(mapData.get("schoolId") != null) {
      schoolId = mapData.get("schoolId").toString();
    }

    if(mapData.get("courseId") != null) {
      courseId = mapData.get("courseId").toString();
    }

    if(mapData.get("recipientUserId") != null) {
      recipientUserId = mapData.get("recipientUserId").toString();
    }

    if(mapData.get("assignmentId") != null) {
      assignmentId = mapData.get("assignmentId").toString();
    }

    if(mapData.get("studentId") != null) {
      studentId = mapData.get("studentId").toString();
    }

    if(mapData.get("threadId") != null) {
      threadId = mapData.get("threadId").toString();
    }

    if(mapData.get("messageId") != null) {
      messageId = mapData.get("messageId").toString();
    }

  }
}
