/*
 * Handles the reply to the notification-subscription lookup that SettingsActivity sends. Failure
 * or not, the loading panel is hidden, but the settings content is shown only once a response
 * arrives. On success the body is parsed, push counts as on only when the token is registered with
 * the API and at least one of four subscriptions is set, and that flag goes to UserInfo and the
 * push checkbox. Only after that is the checkbox listener attached.
 */
package com.eldadex.pupilpath.ui.app;

import android.util.Log;
import android.view.View;

import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class NotificationStatusCallback implements Callback {
    final SettingsActivity activity;


    NotificationStatusCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
        activity.runOnUiThread(() -> activity.loading.setVisibility(View.GONE));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once, before branching, so the success path and the error log both use
        // the same string.
        String data = response.body().string();
        activity.runOnUiThread(() -> {
            activity.loading.setVisibility(View.GONE);
            activity.settingsContent.setVisibility(View.VISIBLE);

        });
        if (response.isSuccessful()) {
            Utils.longInfo(data);
            NotificationSubscriptionsResponse notifSubsResponse = ModelCreator
                    .getResponse(data, NotificationSubscriptionsResponse.class);

            NotificationSubscription subscription = notifSubsResponse.getSubscriptions();


            // Example: token registered and only grades subscribed gives true; token not
            // registered gives false whatever the flags; a reply with no subscriptions object
            // gives false.
            boolean isPush = notifSubsResponse.getTokenRegisteredWithAPI() && subscription != null &&
                    (subscription.getAttendanceSub()
                            || subscription.getEmailThreadsSub()
                            || subscription.getGradesSub()
                            || subscription.getMessengerSub());

            // Order matters: the checkbox is set before setUpPushCheckbox attaches its listener,
            // so showing the server state does not send a subscribe or unsubscribe request back.
            activity.runOnUiThread(() -> {
                UserInfo.INSTANCE.setPushEnabled(isPush);
                activity.setUpPushStatus(isPush);
                activity.setUpPushCheckbox();
            });

        } else {
            Log.e("Settings", data);
        }
    }
}
