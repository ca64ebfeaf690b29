/*
 * Shows one mail message passed in through intent extras and offers reply, reply-all and forward
 * from a bottom navigation bar. onCreate binds the views, reads the extras, renders the HTML body
 * as tappable text and raises a stored count of opened messages before starting the feedback flow.
 * The emailId and threadId it keeps are later copied by selectBottomNavItem into the
 * ComposeActivity intent, together with the chosen MessageType. onStart and onStop report the
 * screen's visible period to Google Analytics.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.FeedbackPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.BottomNavigationShiftHelper;
import com.eldadex.pupilpath.utils.FeedbackHandler;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Date;

public class MessageDetailsActivity extends AppCompatActivity {
    /**
     * Analytics tracker taken from MainApp in onCreate and used for the bottom navigation click
     * events.
     */
    private Tracker tracker;
    /**
     * emailId and threadId come from the intent, are 0 when the extra is absent, and are forwarded
     * unchanged to ComposeActivity.
     */
    private int emailId;
    private int threadId;
    @BindView(R.id.msgPlainText)
    TextView msgText;
    @BindView(R.id.msg_from)
    TextView msgFrom;
    @BindView(R.id.msg_to)
    TextView msgTo;
    @BindView(R.id.msg_title)
    TextView msgTitle;
    @BindView(R.id.msg_date)
    TextView msgDate;
    @BindView(R.id.bottom_nav)
    BottomNavigationView bottomNav;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        // Binding must follow setContentView so the annotated views exist; every later use of
        // msgText, bottomNav and the other fields depends on it.
        ButterKnife.bind(this);
        MainApp application = (MainApp) getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Message");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        bottomNav.setOnNavigationItemSelectedListener(this::selectBottomNavItem);
        // The placeholder item is checked and then hidden, so no visible item shows as selected;
        // selectBottomNavItem returns false to keep it that way.
        bottomNav.getMenu().findItem(R.id.dummmy_item).setChecked(true);
        bottomNav.findViewById(R.id.dummmy_item).setVisibility(View.GONE);
        BottomNavigationShiftHelper.disableShiftMode(bottomNav);
        // onCreate runs again whenever the activity is recreated, and each run adds one to the
        // total stored in FeedbackPref.
        int openMessageCount = FeedbackPref.INSTANCE.getOpenMessagesCount() + 1;
        FeedbackPref.INSTANCE.setOpenMessagesCount(openMessageCount);
        String from = getIntent().getExtras().getString("from");
        String to = getIntent().getExtras().getString("to");
        String title = getIntent().getExtras().getString("subject");
        String date = getIntent().getExtras().getString("date");
        String body = getIntent().getExtras().getString("html");
        // massMessage is false when the extra is missing.
        boolean massMessage = getIntent().getBooleanExtra("massMessage", false);
        emailId = getIntent().getIntExtra("emailId", 0);
        threadId = getIntent().getIntExtra("threadId", 0);
        String type = UserInfo.INSTANCE.getUserType();
        // Reply-all is hidden for mass messages and for users whose type contains student or
        // parent in any case; for example a type of "Parent" lowercases to "parent" and matches.
        if (massMessage || type.toLowerCase().contains("student")
                || type.toLowerCase().contains("parent")) {
            bottomNav.findViewById(R.id.reply_all).setVisibility(View.GONE);
        }

        Spanned result = null;
        // API 24 and later take a flags argument, and FROM_HTML_MODE_LEGACY matches the
        // one-argument overload that older versions fall back to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(body);
        }
        SpannableString spanned = Utils.linkifyHtml(result);
        msgText.setText(spanned);
        // LinkMovementMethod makes the link spans respond to taps; without it the text would only
        // look linked.
        msgText.setMovementMethod(LinkMovementMethod.getInstance());
        msgFrom.setText(from);
        msgTo.setText(to);
        msgTitle.setText(title);
        msgDate.setText(date);
        new FeedbackHandler(this, tracker).runFeedback();
    }

    private boolean selectBottomNavItem(MenuItem item) {
        // One intent serves all three actions; only the messageType extra differs.
        Intent intent = new Intent(MessageDetailsActivity.this, ComposeActivity.class);
        intent.putExtra("threadId", threadId);
        intent.putExtra("emailId", emailId);
        switch (item.getItemId()) {
            case R.id.reply:
                Utils.sendAnalyticEvent(tracker, "Mesage Bottom Navigation", "Click", "Reply", new Date().getTime());
                intent.putExtra("messageType", MessageType.reply);
                startActivity(intent);
                break;
            case R.id.reply_all:
                Utils.sendAnalyticEvent(tracker, "Mesage Bottom Navigation", "Click", "Reply All", new Date().getTime());
                intent.putExtra("messageType", MessageType.replyAll);
                startActivity(intent);
                break;
            case R.id.forward:
                Utils.sendAnalyticEvent(tracker, "Mesage Bottom Navigation", "Click", "Forward", new Date().getTime());
                intent.putExtra("messageType", MessageType.forward);
                startActivity(intent);
                break;
        }
        // Returning false leaves the tapped item unselected, so the hidden placeholder stays the
        // checked item.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like back, and super is still called afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
