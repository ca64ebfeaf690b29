/*
 * Drives the settings screen: a secure-mode checkbox backed by StaticPref and a push checkbox
 * whose state comes from the server. For Student, Parent and Super Admin users, onCreate gets the
 * Firebase instance token and fetches the subscription state. NotificationStatusCallback then sets
 * the box and calls setUpPushCheckbox. Other users get a disabled, unchecked box and no request.
 * Later toggles register or delete the device's push registration and PUT all four subscriptions
 * to one value, recording an analytics event each time.
 */
package com.eldadex.pupilpath.ui.app;

import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StaticPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.settings_pin)
    TextView settingsPin;
    @BindView(R.id.settings_push)
    CheckBox settingsPush;
    @BindView(R.id.layout_settings_initLoading)
    LinearLayout loading;
    @BindView(R.id.settings_content)
    LinearLayout settingsContent;
    @BindView(R.id.settings_secure)
    CheckBox secureCheck;

    /**
     * Read by the push checkbox listener at the moment it fires; onCreate resets it to false and
     * setUpPushCheckbox sets it to true right after attaching the listener.
     */
    private boolean initialChecked = false;

    ActionBar actionBar;

    Gson mGson;
    Tracker tracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Google analytics
        MainApp application = (MainApp) getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        // Lifts StrictMode thread checks on this thread, so disk or network work done on it is not
        // flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        mGson = new Gson();
        setContentView(R.layout.activity_settings);
        // Must follow setContentView: it fills the @BindView fields through
        // SettingsActivity_ViewBinding, and until then every view field is null.
        ButterKnife.bind(this);
        // Actionbar
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(R.string.ab_settings));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        initialChecked = false;
        // The stored value is applied before the listener is attached, so restoring an already-on
        // secure mode does not open the confirmation dialog.
        secureCheck.setChecked(StaticPref.INSTANCE.isSecureMode());
        // Turning secure mode on needs confirmation, and the preference is written only on Yes;
        // a dialog dismissed without an answer unchecks the box as No does. Turning it off is
        // written at once.
        secureCheck.setOnCheckedChangeListener((buttonView, isChecked)->{
            if(isChecked){
                new AlertDialog.Builder(SettingsActivity.this)
                        .setTitle("Secure Mode")
                        .setMessage(R.string.secure_mode_message)
                        .setPositiveButton(R.string.yes, (dialog, which) -> {
                            StaticPref.INSTANCE.setSecureMode(true);
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.no, (dialog, which) -> {
                            StaticPref.INSTANCE.setSecureMode(false);
                            buttonView.setChecked(false);
                            dialog.dismiss();
                        })
                        .setOnCancelListener(dialog -> buttonView.setChecked(false))
                        .create()
                        .show();
            }else {
                StaticPref.INSTANCE.setSecureMode(false);
            }
        });

        // The match is exact and case-sensitive, and a null user type falls to the else branch.
        String userType = UserInfo.INSTANCE.getUserType();
        if(TextUtils.equals("Student", userType) ||
                TextUtils.equals("Parent", userType) ||
                TextUtils.equals("Super Admin", userType)){
            getNotificationStatus();
        }else{
            // No request is made on this path, so no callback will reveal the content; the loading
            // panel is swapped for the content here instead.
            settingsPush.setTextColor(getResources().getColor(R.color.dark_gray));
            settingsPush.setChecked(false);
            settingsPush.setEnabled(false);
            loading.setVisibility(View.GONE);
            settingsContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts like Back; every item, including home, is still passed on to the
        // superclass.
        switch(item.getItemId()){
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by NotificationStatusCallback once the initial state is shown. Each later toggle
     * first asks Firebase for the current token. If that fails, the change is only logged, and
     * neither the server nor UserInfo is updated.
     */
    final void setUpPushCheckbox(){
        settingsPush.setOnCheckedChangeListener((buttonView, isChecked)->{
            if(initialChecked){
                FirebaseInstanceId.getInstance().getInstanceId()
                        .addOnCompleteListener(task -> {
                            if (!task.isSuccessful()) {
                                Log.w("SettingsActivity", "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();

                            // Enabling sends the token to the backend, subscribes all four
                            // categories, then records the flag and token locally and logs an
                            // analytics event.
                            if(isChecked){
                                //enabled
                                Utils.sendRegistrationIdToBackend(this, token);

                                //push registration complete; now add them to everything
                                changeAllSubscriptions(token, true);

                                UserInfo.INSTANCE.setPushEnabled(true);
                                AuthSessionPref.INSTANCE.setFirebaseToken(token);
                                Utils.sendAnalyticEvent(
                                        tracker,
                                        "Push Notifications",
                                        "Prompt Settings",
                                        "Enabled", new Date().getTime());
                            }else{
                                // Disabling removes the push registration and unsubscribes all
                                // four categories with the same token, then clears the local flag;
                                // the stored Firebase token is left as it was.
                                Utils.deleteUserPushReg(this);
                                changeAllSubscriptions(token, false);
                                UserInfo.INSTANCE.setPushEnabled(false);
                                Utils.sendAnalyticEvent(
                                        tracker,
                                        "Push Notifications",
                                        "Prompt Settings",
                                        "Disabled", new Date().getTime());
                            }
                        });
            }
        });
        initialChecked = true;


    }
    /**
     * Builds a PUT to base URL plus /api/users/{email}/notifications/subscriptions with the device
     * UUID and a JSON object whose four flags all equal subscribe. For example, false gives four
     * false flags. The deviceToken parameter is added only when the token is non-null and
     * non-empty. A toast reports success or a non-2xx reply; a transport failure is only printed.
     */
    private void changeAllSubscriptions(String deviceToken, boolean subscribe){
        RequestParams rp = new RequestParams();
        rp.add("UUID", StaticPref.INSTANCE.getDeviceId());

        NotificationSubscription sub = new NotificationSubscription(subscribe, subscribe, subscribe, subscribe);
        Gson gson = new Gson();
        rp.add("subscriptions", gson.toJson(sub));
        if (deviceToken != null && !deviceToken.isEmpty()) {
            rp.add("deviceToken", deviceToken);
        }

        NetworkClient.putNoBase(SettingsActivity.this,
                Utils.getBaseUrl()+String.format("/api/users/%1$s/notifications/subscriptions", UserInfo.INSTANCE.getEmail()),
                rp, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            runOnUiThread(()-> Toast.makeText(SettingsActivity.this, R.string.push_updated, Toast.LENGTH_SHORT).show());
                        }else{
                            runOnUiThread(()-> Toast.makeText(SettingsActivity.this, R.string.push_error, Toast.LENGTH_SHORT).show());
                        }
                    }
                });
    }
    private void getNotificationStatus(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    // Runs whether or not the token request succeeded: the token defaults to the
                    // empty string, and the deviceToken parameter is then left out while the
                    // lookup is still sent. It uses the same path as changeAllSubscriptions, and
                    // the reply goes to NotificationStatusCallback.
                    RequestParams rp = new RequestParams();
                    rp.add("UUID", StaticPref.INSTANCE.getDeviceId());

                    String token = "";
                    if (task.isSuccessful() && task.getResult() != null) {
                        token = task.getResult().getToken();
                    }
                    if (!token.isEmpty()) {
                        rp.add("deviceToken", token);
                    }
                    NetworkClient.getNoBase(SettingsActivity.this,
                            Utils.getBaseUrl()+String.format("/api/users/%1$s/notifications/subscriptions", UserInfo.INSTANCE.getEmail()),
                            rp, new NotificationStatusCallback(SettingsActivity.this));
                });
    }
    /**
     * runOnUiThread runs the action at once when already on the UI thread, as it is from
     * NotificationStatusCallback, so the box is checked before setUpPushCheckbox is reached.
     */
    final void setUpPushStatus(boolean isEnabled){
        runOnUiThread(()-> settingsPush.setChecked(isEnabled));
    }

    private void showChangePinDialog() {
    }
}
