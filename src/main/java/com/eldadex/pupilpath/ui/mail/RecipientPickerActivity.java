/*
 * Lets the user search for recipients of one kind and tick them, then hands the ticked ones back
 * to the caller. The kind comes from the integer requestType extra: 1 for parents, 2 for students,
 * 3 for staff. Each change to the search field restarts a one-second timer, and only when it runs
 * out does searchForData send a GET with the text as the search parameter. The shared recipients
 * list carries picks across searches: each search first drops unticked entries and then appends
 * fresh results, so earlier ticks survive a new query. Pressing Up cuts the list down to ticked
 * entries and returns them as the activity result.
 */
package com.eldadex.pupilpath.ui.mail;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RecipientPickerActivity extends AppCompatActivity {

    /**
     * Query parameter name under which the search text is sent.
     */
    private final String SEARCH = "search";

    /**
     * Backs the adapter and holds both the current results and recipients ticked in earlier
     * searches; onItemClick indexes into it by row position.
     */
    private ArrayList<Recipient> recipients;
    private RecipientListAdapter recipientListAdapter;
    /**
     * Latest search field content, assigned by afterTextChanged and read when the timer ends; it
     * stays null until the first edit.
     */
    private Editable query;
    private CountDownTimer textTimer;
    private Tracker tracker;
    RecyclerView list;
    TextView noRecipientsIndicator;

    ProgressBar loading;
    EditText search;
    /**
     * Copy of the requestType extra, 0 when absent; it picks the title, the analytics label and
     * the endpoint.
     */
    private int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_picker);

        tracker = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        // Debounce timer: it counts down 1000 ms with 250 ms ticks that do nothing, so only
        // onFinish matters and a search starts one second after the last change.
        textTimer = new CountDownTimer(1000, 250) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A non-empty query searches; an emptied field just stops the spinner, and shows
                // the empty message only when no results or picks remain.
                if (query.length() > 0)
                    searchForData(query.toString());
                else {
                    loading.setVisibility(View.GONE);
                    if (recipients.size() > 0)
                        return;
                    noRecipientsIndicator.setVisibility(View.VISIBLE);
                }
            }
        };
        noRecipientsIndicator = findViewById(R.id.no_recipients_indicator);
        loading = findViewById(R.id.loading);
        search = findViewById(R.id.mail_picker_search_field);
        // Any value other than 1 to 3, including the 0 default, gives an empty title here and
        // later an empty endpoint.
        requestCode = getIntent().getIntExtra("requestType", 0);
        String title;
        switch (requestCode) {
            case 1:
                title = "Pick a Parent";
                break;
            case 2:
                title = "Pick a Student";
                break;
            case 3:
                title = "Pick a Staff Member";
                break;
            default:
                title = "";
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        list = findViewById(R.id.mail_picker_list);
        recipients = new ArrayList<>();

        list.setLayoutManager(new LinearLayoutManager(this));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling before starting restarts the full second on every change, so typing
                // "math" quickly fires one search, not four.
                textTimer.cancel();
                textTimer.start();
                noRecipientsIndicator.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Keeps a reference to the live Editable, so the timer reads the text as it stands
                // when it fires.
                query = s;
            }
        });

        // Initial load with an empty query; for users whose type names neither parent nor student,
        // the length check in searchForData turns it back.
        searchForData("");

    }

    private void searchForData(String query) {

        RequestParams rp = new RequestParams();
        // Stays empty if requestCode is outside 1 to 3, because the switch below has no default.
        String url = "";
        // short queries are only searched for parents and students
        if (query == null || query.length() < 2)
            if (!UserInfo.INSTANCE.getUserType().toLowerCase().contains("parent"))
                if (!UserInfo.INSTANCE.getUserType().toLowerCase().contains("student")) {
                    // A turned-back query only hides the spinner and leaves the list as it was.
                    loading.setVisibility(View.GONE);
                    return;
                }

        loading.setVisibility(View.VISIBLE);
        rp.add(SEARCH, query);

        // keep only the recipients that are already picked
        Iterator<Recipient> i = recipients.iterator();
        while (i.hasNext()) {
            Recipient r = i.next();
            if (!r.isChecked())
                i.remove();
        }

        switch (requestCode) {
            case 1:
                Utils.sendAnalyticEvent(tracker, "Compose Parent Picker",
                        "Search", query, new Date().getTime());
                url = "/emailThreads/recipients/parents";
                break;
            case 2:
                Utils.sendAnalyticEvent(tracker, "Compose Student Picker",
                        "Search", query, new Date().getTime());
                url = "/emailThreads/recipients/students";
                break;
            case 3:
                Utils.sendAnalyticEvent(tracker, "Compose Staff Picker",
                        "Search", query, new Date().getTime());
                url = "/emailThreads/recipients/staff";
                break;
        }
        // Passes the activity, the relative endpoint and the search parameter; the outcome arrives
        // through the OkHttp callback below.
        NetworkClient.get(RecipientPickerActivity.this, url, rp, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // String.valueOf turns a null message into the text "null", so getBytes always has
                // a string to work on.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read once before the status check, because both parsing and the
                // error report need it.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    Type listType = new TypeToken<List<Recipient>>() {
                    }.getType();
                    List<Recipient> rec = ModelCreator.getListResponse(body, listType);
                    // New results start unticked, and contains uses Recipient's equality, so an
                    // entry kept from an earlier pick is not added twice and keeps its tick.
                    for (Recipient r : rec) {
                        r.setChecked(false);
                        if (!recipients.contains(r))
                            recipients.add(r);
                    }

                    // Every response builds a new adapter over the same list rather than notifying
                    // the old one.
                    recipientListAdapter = new RecipientListAdapter(recipients);
                    list.setAdapter(recipientListAdapter);
                    loading.setVisibility(View.GONE);
                    if (recipients.isEmpty())
                        noRecipientsIndicator.setVisibility(View.VISIBLE);
                } else {
                    Utils.requestErrorMessage(response.code(), body.getBytes());
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Click handler wired by the view binding; it flips the tick on the recipient at that
     * position, so positions must follow the order of the recipients list.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Recipient r = recipients.get(position);
        r.setChecked(!r.isChecked());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        int id = menuItem.getItemId();

        // Up acts as confirm: it drops unticked entries, then returns RESULT_OK with the rest
        // under recipient_list, or RESULT_CANCELED when nothing was ticked.
        if (id == android.R.id.home) {
            Iterator<Recipient> i = recipients.iterator();
            while (i.hasNext()) {
                Recipient r = i.next();
                if (!r.isChecked())
                    i.remove();
            }
            if (recipients.size() > 0) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("recipient_list", recipients);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // The item still reaches the superclass after finish(), so other menu items get default
        // handling.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen's visible span to Google Analytics, paired with reportActivityStop in
        // onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
