/*
 * Shows a course's report card. A header with the course's title, teacher, department, code and
 * credits sits above one row for each marking period entry. On create and on each swipe refresh,
 * two independent GET requests run. The course info request fills only the header. The report card
 * request drives the loading bar and refresh spinner and replaces the list adapter. The course id
 * comes from the launching intent's extras and is used in both request paths.
 */
package com.eldadex.pupilpath.ui.courses;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.ui.reportcard.ReportcardResponse;
import com.eldadex.pupilpath.utils.MergeAdapter;
import com.eldadex.pupilpath.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CourseReportCardActivity extends BaseActivity {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.list)
    ListView list;

    ActionBar actionBar;

    TextView headerTitle;
    TextView headerTeacher;
    TextView headerSubject;
    TextView headerCode;
    TextView headerCredits;
    View headerView;

    /**
     * Read from the intent extra courseId; it stays null when the intent has no extras, and
     * String.format then puts the text null into both paths.
     */
    String courseId;

    Gson mGson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        mGson = new Gson();

        // The content view must be set before ButterKnife.bind, which looks up the bound views in
        // it.
        setContentView(R.layout.fragment_transcripts);

        // Inflated without a parent; the ListView takes it as a header view below, and the header
        // fields are filled later by getCourseInfo.
        headerView = getLayoutInflater().inflate(R.layout.header_course_report_card, null);
        headerTitle = headerView.findViewById(R.id.header_title);
        headerTeacher = headerView.findViewById(R.id.header_teacher);
        headerSubject = headerView.findViewById(R.id.header_subject);
        headerCode = headerView.findViewById(R.id.header_code);
        headerCredits = headerView.findViewById(R.id.header_credits);

        ButterKnife.bind(this);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Course Report Card");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // Term and term title are read from the session preferences each time the activity is
            // created.
            actionBar.setSubtitle("Term: " + AuthSessionPref.INSTANCE.getTerm() + " (" + StudentPref.INSTANCE.getSchoolTermTitle() + ")");
        }

        Bundle b = getIntent().getExtras();

        if (b != null) {
            courseId = b.getString("courseId");
        }

        // The header is added before any adapter is set, and it stays above whatever adapter the
        // report card request installs later.
        list.addHeaderView(headerView);

        // The four colors cycle in the pull-to-refresh spinner.
        int c1 = ContextCompat.getColor(this, R.color.custom_blue);
        int c2 = ContextCompat.getColor(this, R.color.custom_green);
        int c3 = ContextCompat.getColor(this, R.color.custom_red);
        int c4 = ContextCompat.getColor(this, R.color.custom_yellow);
        swipeRefreshLayout.setColorSchemeColors(c1, c2, c3, c4);
        // A refresh re-runs both requests. The report card's answer or failure stops the spinner.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getCourseInfo();
            getStudentReportCard();
        });

        // The initial load runs the same two requests as a refresh.
        getCourseInfo();
        getStudentReportCard();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu has no items.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Report the activity start to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Report the activity stop to Analytics
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home case has no break: finish() runs, and then the call still falls through to
        // super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the course's report cards and shows one entry per marking period
     */
    private void getStudentReportCard() {
        // Shown at the start of each report card request and hidden by either callback below.
        loading.setVisibility(View.VISIBLE);
        // For a student id 12 and course id ABC, the path is /students/12/courses/ABC/reportcards.
        NetworkClient.get(this, String.format("/students/%1$s/courses/%2$s/reportcards", StudentPref.INSTANCE.getStudentId(), courseId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception is logged to Crashlytics and the user gets a toast; the list keeps
                // its previous adapter.
                Crashlytics.logException(e);
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(CourseReportCardActivity.this, R.string.network_error_title, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully before checking success, so the error path can pass the
                // raw bytes on; a missing body becomes an empty array.
                byte[] b;
                if (response.body() != null) {
                    b = response.body().bytes();
                } else {
                    b = new byte[0];
                }
                // Hidden for any response, success or error, as on onFailure.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                // Only a successful response touches the list; an error response leaves the
                // previous rows in place.
                if (response.isSuccessful()) {
                    Utils.longInfo(b);
                    ReportcardResponse reportcardResponse = ModelCreator.getReportCardResponse(b);
                    MergeAdapter mergeAdapter = new MergeAdapter();

                    // One single-row adapter is appended for each course in each marking period,
                    // in response order. Two marking periods with one course each give two rows
                    // under the header.
                    int mpCount = reportcardResponse.mps.size();
                    for (int i = 0; i < mpCount; i++) {
                        int courseCount = reportcardResponse.mps.get(i).courses.size();
                        for (int d = 0; d < courseCount; d++) {
                            mergeAdapter.addAdapter(new CourseReportCardPeriodAdapter(CourseReportCardActivity.this, reportcardResponse.mps.get(i).courses.get(d), reportcardResponse.mps.get(i).mp));
                        }
                    }
                    // A fresh MergeAdapter replaces the old one, so a refresh rebuilds the rows
                    // rather than adding to them.
                    list.setAdapter(mergeAdapter);
                } else {
                    Utils.requestErrorMessage(response.code(), b);
                }
            }
        });
    }

    /**
     * Requests the current class' info and notifies the view
     */
    private void getCourseInfo() {
        // Uses the same student and course ids as the report card request, without the reportcards
        // suffix.
        NetworkClient.get(this, String.format("/students/%1$s/courses/%2$s", StudentPref.INSTANCE.getStudentId(), courseId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Something went wrong
                Crashlytics.logException(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same body handling as the report card request: bytes read once, empty when no
                // body is present.
                byte[] b;
                if (response.body() != null) {
                    b = response.body().bytes();
                } else {
                    b = new byte[0];
                }
                if (response.isSuccessful()) {
                    Utils.longInfo(new String(b));
                    CourseInfoResponse courseInfoResponse = ModelCreator.getCourseInfoResponse(b);

                    // Only the teacher name gets a fallback text; the other header fields are set
                    // straight from the response.
                    if (courseInfoResponse.teacherName != null) {
                        headerTeacher.setText(courseInfoResponse.teacherName);
                    } else {
                        headerTeacher.setText("N/A");
                    }
                    headerTitle.setText(courseInfoResponse.title);
                    headerCode.setText(courseInfoResponse.courseId);
                    headerCredits.setText(courseInfoResponse.credits);
                    headerSubject.setText(courseInfoResponse.department);
                } else {
                    Utils.requestErrorMessage(response.code(), b);
                }
            }
        });
    }
}
