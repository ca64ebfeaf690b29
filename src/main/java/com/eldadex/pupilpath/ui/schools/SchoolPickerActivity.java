/*
 * Screen that loads the school list from the server and lets the user search it. onCreate sets up
 * analytics, the layout, view binding and the action bar, starts the request and attaches a search
 * watcher. The response builds a SchoolAdapter from the parsed schools and puts it on the list on
 * the main thread; until then schoolAdapter is null, so the watcher skips filtering. Search text
 * longer than two characters filters the list and is logged to analytics, and shorter text
 * restores the full list.
 */
package com.eldadex.pupilpath.ui.schools;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SchoolPickerActivity extends BaseActivity {

    @BindView(R.id.picker_search)
    EditText pickerSearch;
    @BindView(R.id.loading)
    ProgressBar progressBar;
    ActionBar actionBar;
    @BindView(R.id.list)
    RecyclerView list;
    /**
     * Parsed schools; the adapter shows and filters this same list object.
     */
    List<School> schools;
    Gson mGson;
    Tracker tracker;
    SchoolAdapter schoolAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp application = (MainApp) getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);
        mGson = new Gson();
        setContentView(R.layout.activity_picker);
        // Binding looks up views inflated by setContentView, so it must come after it.
        ButterKnife.bind(this);
        actionBar = getSupportActionBar();
        actionBar.setTitle("School Picker");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Keeps the soft keyboard closed when the screen opens, although the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        list.setLayoutManager(new LinearLayoutManager(this));
        getSchoolList();

        pickerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With "ab" the full list stays; with "abc" the adapter filters and the search
                // text is sent to analytics with the current time in milliseconds.
                if (s.length() > 2) {
                    if (schoolAdapter != null) {
                        schoolAdapter.filter(s.toString());
                    }
                    Utils.sendAnalyticEvent(tracker, "School Picker", "Search", s.toString(), new Date().getTime());
                } else {
                    // Deleting back to two characters or fewer undoes any earlier filter.
                    if (schoolAdapter != null) {
                        schoolAdapter.filter("");
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow acts like the back button.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop, so analytics sees when the screen is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void getSchoolList() {
        String url = Utils.getBaseUrl() + "/api/schools/";

        NetworkClient.getNoBase(this, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once and used either for parsing or for the error report.
                final byte[] responseBody = response.body().bytes();
                if (response.isSuccessful()) {
                    schools = ModelCreator.getSchools(responseBody);
                    // The adapter is created in the callback but attached through runOnUiThread,
                    // since views may only be changed on the main thread.
                    schoolAdapter = new SchoolAdapter(schools);
                    runOnUiThread(() -> list.setAdapter(schoolAdapter));
                } else {
                    Utils.requestErrorMessage(response.code(), responseBody);

                }
            }
        });
    }

}
