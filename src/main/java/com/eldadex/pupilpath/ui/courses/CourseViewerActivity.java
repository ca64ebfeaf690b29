/*
 * Shows one course's detail page as a ListView whose only content is four header views and one
 * footer view, filled by three separate network requests. onCreate reads the course id from the
 * intent, inflates and wires the headers, then starts the info, attendance and progress requests.
 * A pull to refresh and a marking-period pick both reissue all three requests. The progress
 * response builds mps, which the options menu needs before it can open the period picker, and the
 * picked period in mp is sent with later progress requests. Taps on the three main headers open
 * the report card, attendance calendar and assignment screens for the same course id.
 */
package com.eldadex.pupilpath.ui.courses;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.ui.assignment.AssignmentsListActivity;
import com.eldadex.pupilpath.ui.attendance.AttendanceCalendarActivity;
import com.eldadex.pupilpath.ui.attendance.MonthlyAttendanceAdapter;
import com.eldadex.pupilpath.ui.courses.monthlyattend.GroupDatum;
import com.eldadex.pupilpath.ui.courses.monthlyattend.MonthlyAttendResponse;
import com.eldadex.pupilpath.ui.courses.monthlyattend.Totals;
import com.eldadex.pupilpath.ui.schedule.ScheduleCourse;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.HeaderListView;
import com.eldadex.pupilpath.viewcomponents.badges.CourseViewGradeBadge;
import com.eldadex.pupilpath.viewcomponents.badges.MiniGradeBadge;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CourseViewerActivity extends BaseActivity {

    @BindView(R.id.loading)
    ProgressBar progressBar;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list)
    ListView list;


    ActionBar actionBar;
    Gson mGson;

    /**
     * Course id taken from the "courseId" extra; it stays null when the intent has no extras, and
     * it is put into every request path and every screen launched from here.
     */
    String id;

    Tracker tracker;

    /**
     * The menu and its marking-period item are set only in onCreateOptionsMenu, so mpItem is null
     * until the menu exists, which the progress callback checks before retitling it.
     */
    Menu menu;
    MenuItem mpItem;

    CourseViewGradeBadge courseViewGradeBadge;
    MiniGradeBadge courseProgressBadge;

    TextView courseTeacher;
    TextView courseTitle;
    TextView courseName;
    TextView courseId;
    TextView courseCreditsWorth;
    TextView courseLatestMp;
    ImageView courseNotifications;

    HeaderListView progressList;
    CourseProgressAdapter courseProgressAdapter;

    HeaderListView monthlyList;
    MonthlyAttendanceAdapter monthlyAttendanceAdapter;

    View headerCourseDetails;
    View headerProgressAverages;
    View progressAverageLine;

    View headerMonthlyAttendance;
    View attendanceTotalLine;

    TextView absentTotal;
    TextView presentTotal;
    TextView excTotal;
    TextView lateTotal;

    /**
     * Both are filled by the course info response and stay null until it arrives, so a tap on the
     * attendance header before then passes null extras.
     */
    String course;
    String teacherName;

    /**
     * Picked marking period; null means nothing has been chosen, so progress requests carry no
     * period and the menu title follows the period reported in the response.
     */
    String mp;
    /**
     * Period labels for the picker, built once from the first non-empty progress response and
     * never rebuilt, so picking a period does not change the choices.
     */
    List<String> mps;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tracker is kept for the analytics events sent by the three header click listeners.
        tracker = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
        mGson = new Gson();
        setContentView(R.layout.activity_course_viewer);
        ButterKnife.bind(this);

        actionBar = getSupportActionBar();

        actionBar.setTitle("Course Details");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setSubtitle("Term: " + AuthSessionPref.INSTANCE.getTerm() + " (" + StudentPref.INSTANCE.getSchoolYearTitle() + ")" );

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            id = extras.getString("courseId");
        }

        //setup views
        headerCourseDetails = getLayoutInflater().inflate(R.layout.header_course_view, list, false);
        // Each header is inflated against list without attaching it, so it can be added as a list
        // header below; its child views are looked up once and kept in fields for the network
        // callbacks to fill.
        courseViewGradeBadge = headerCourseDetails.findViewById(R.id.course_view_grade_badge);
        courseTeacher = headerCourseDetails.findViewById(R.id.course_teacher);
        courseTitle = headerCourseDetails.findViewById(R.id.course_title);
        courseName = headerCourseDetails.findViewById(R.id.course_name);
        courseId = headerCourseDetails.findViewById(R.id.course_id);
        courseCreditsWorth = headerCourseDetails.findViewById(R.id.course_credits_worth);
        courseLatestMp = headerCourseDetails.findViewById(R.id.course_latest_mp_grade);
        courseNotifications = headerCourseDetails.findViewById(R.id.course_notifications);

        // The progress header holds its own nested list of grading categories, and the separate
        // average line carries the badge that repeats the course average.
        headerProgressAverages = getLayoutInflater().inflate(R.layout.header_course_progress, list, false);
        progressList = headerProgressAverages.findViewById(R.id.list);
        progressAverageLine = getLayoutInflater().inflate(R.layout.item_course_progress_average, list, false);
        courseProgressBadge = progressAverageLine.findViewById(R.id.progress_average_grade_badge);

        // The attendance header nests the per-month list, while the totals line becomes the list
        // footer that shows the sums across all months.
        headerMonthlyAttendance = getLayoutInflater().inflate(R.layout.header_course_monthly_attend, list, false);
        monthlyList = headerMonthlyAttendance.findViewById(R.id.list);
        attendanceTotalLine = getLayoutInflater().inflate(R.layout.item_attendance_totals, list, false);
        absentTotal = attendanceTotalLine.findViewById(R.id.abs_total);
        presentTotal = attendanceTotalLine.findViewById(R.id.pres_total);
        excTotal = attendanceTotalLine.findViewById(R.id.exc_total);
        lateTotal = attendanceTotalLine.findViewById(R.id.late_total);

        // Opens the report card for this course, using a scene transition on Lollipop and later
        // and a plain start on older versions.
        headerCourseDetails.setOnClickListener(view -> {
            Utils.sendAnalyticEvent(tracker, "Course Details", "Click", "Course Report Card", (new Date()).getTime());
            Intent intent = new Intent(CourseViewerActivity.this, CourseReportCardActivity.class);
            intent.putExtra("courseId", id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(CourseViewerActivity.this).toBundle());
            } else {
                startActivity(intent);
            }
        });

        headerMonthlyAttendance.setOnClickListener(view -> {
            Utils.sendAnalyticEvent(tracker, "Course Details", "Click", "Course Attendance", (new Date()).getTime());
            Intent intent = new Intent(CourseViewerActivity.this, AttendanceCalendarActivity.class);
            // The attendance screen reads the id under "id" rather than "courseId", together with
            // the name and teacher from the info response.
            intent.putExtra("id", id);
            intent.putExtra("courseName", course);
            intent.putExtra("teacherName", teacherName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(CourseViewerActivity.this).toBundle());
            } else {
                startActivity(intent);
            }
        });

        headerProgressAverages.setOnClickListener(view -> {
            Utils.sendAnalyticEvent(tracker, "Course Details", "Click", "Course Assignments", (new Date()).getTime());
            Intent intent = new Intent(CourseViewerActivity.this, AssignmentsListActivity.class);
            intent.putExtra("courseId", id);
            // The course name is read from the header text, so it is empty if the info response
            // has not filled it yet.
            intent.putExtra("courseName", courseName.getText().toString());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(CourseViewerActivity.this).toBundle());
            } else {
                startActivity(intent);
            }
        });

        // The order of these calls fixes the order on screen: details, progress, average line,
        // monthly attendance, then the totals footer.
        list.addHeaderView(headerCourseDetails);
        list.addHeaderView(headerProgressAverages);
        list.addHeaderView(progressAverageLine);
        list.addHeaderView(headerMonthlyAttendance);
        list.addFooterView(attendanceTotalLine);


        // Nothing in this class ever adds to this list, so the visible rows are the headers and
        // the footer.
        final ArrayList<ScheduleCourse> courses = new ArrayList<>();

        list.setAdapter(new HolderAdapter(courses));

        int blue = ContextCompat.getColor(this, R.color.custom_blue);
        int secondBlue = ContextCompat.getColor(this, R.color.custom_blue);
        int red = ContextCompat.getColor(this, R.color.custom_red);
        int yellow = ContextCompat.getColor(this, R.color.custom_yellow);


        swipeRefreshLayout.setColorSchemeColors(blue, secondBlue, yellow, red);
        // A pull reissues all three requests. Only the course info request turns the refresh
        // indicator off.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            getCourseInfo();
            getCourseAttendance();
            getCourseProgress();
        });

        // The three requests run independently and each callback writes its own views, except the
        // teacher text, which both the info and progress responses set, so the one that arrives
        // last wins.
        getCourseInfo();
        getCourseAttendance();
        getCourseProgress();
    }

    /**
     * Fills the details header and the notification icon. Any response, successful or not, and
     * any failure stop the refresh indicator.
     */
    private void getCourseInfo() {
        // The path holds the student id and the course id, for example student 42 and course 7
        // give "/students/42/courses/7".
        NetworkClient.get(this, String.format("/students/%1$s/courses/%2$s", StudentPref.INSTANCE.getStudentId(), id), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before checking success so the error branch can hand the same
                // bytes to requestErrorMessage.
                byte[] bytes = response.body().bytes();

                swipeRefreshLayout.setRefreshing(false);

                if(response.isSuccessful()) {
                    Utils.longInfo(new String(bytes));
                    CourseInfoResponse courseInfoResponse = ModelCreator.getCourseInfoResponse(bytes);

                    // A null teacher leaves whatever text is already shown, such as one set by the
                    // progress response.
                    if(courseInfoResponse.teacherName != null) {
                        courseTeacher.setText(courseInfoResponse.teacherName);
                    }

                    courseName.setText(courseInfoResponse.title);

                    course = courseInfoResponse.title;
                    teacherName = courseInfoResponse.teacherName;

                    courseTitle.setText(courseInfoResponse.department);
                    courseId.setText(courseInfoResponse.courseId);
                    courseCreditsWorth.setText(courseInfoResponse.credits);

                    int length = courseInfoResponse.notificationSettings.size();
                    // Notifications count as on when at least one setting is not blocked: settings
                    // blocked, open gives the green "on" icon, while an empty list or all blocked
                    // gives the red "off" icon.
                    boolean enabled = false;
                    for (int i = 0; i < length; i++) {
                        if(!courseInfoResponse.notificationSettings.get(i).isBlocked) enabled = true;
                    }
                    if(enabled) {
                        Drawable d = ContextCompat.getDrawable(CourseViewerActivity.this, R.drawable.ic_notification_on_smaller);
                        d.setColorFilter(ContextCompat.getColor(CourseViewerActivity.this, R.color.custom_green), PorterDuff.Mode.MULTIPLY);
                        courseNotifications.setImageDrawable(d);
                    } else {
                        Drawable d = ContextCompat.getDrawable(CourseViewerActivity.this, R.drawable.ic_nofications_off_smaller);
                        d.setColorFilter(ContextCompat.getColor(CourseViewerActivity.this, R.color.custom_red), PorterDuff.Mode.MULTIPLY);
                        courseNotifications.setImageDrawable(d);
                    }
                } else {
                    Utils.requestErrorMessage(response.code(), bytes);
                }
            }
        });
    }

    private void getCourseProgress() {
        RequestParams requestParams = new RequestParams();
        // With no period picked, the request carries no markingPeriod parameter at all.
        if(mp != null) requestParams.add("markingPeriod", mp);
        NetworkClient.get(this, String.format("/students/%1$s/courses/%2$s/progress", StudentPref.INSTANCE.getStudentId(), id), requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                if(response.isSuccessful()) {
                    List<CourseProgress> courseProgressResponseList = ModelCreator.getCourseProgress(bytes);

                    // Everything read from element 0 sits inside this try. An empty list or a
                    // missing average throws and is only logged, which skips the remaining header
                    // fields.
                    try {
                        if(courseProgressResponseList.get(0).teacherName != null && !courseProgressResponseList.get(0).teacherName.isEmpty()) {
                            courseTeacher.setText(courseProgressResponseList.get(0).teacherName);
                        } else {
                            courseTeacher.setText("N/A");
                        }
                        // Only when nothing is picked, so a chosen period's title is not
                        // overwritten by the response. A menu created later takes it from the header.
                        if(mp == null && mpItem != null) mpItem.setTitle("MP " + courseProgressResponseList.get(0).average.markingPeriod);

                        // Appending "" turns the period value into text for the header, and
                        // onCreateOptionsMenu later reads this text back for the menu title.
                        courseLatestMp.setText(courseProgressResponseList.get(0).average.markingPeriod + "");
                        // The details header and the average line show the same average from
                        // element 0.
                        courseViewGradeBadge.setGrade(courseProgressResponseList.get(0).average.averageType, courseProgressResponseList.get(0).average.displayAverage);
                        courseProgressBadge.setGrade(courseProgressResponseList.get(0).average.averageType, courseProgressResponseList.get(0).average.displayAverage);
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                    }

                    // Null and empty lists are checked here, unlike inside the try above, so the
                    // category list is only replaced when there is data.
                    if(courseProgressResponseList != null && !courseProgressResponseList.isEmpty()) {
                        courseProgressAdapter = new CourseProgressAdapter(CourseViewerActivity.this, courseProgressResponseList.get(0).gradingCategories);
                        progressList.setAdapter(courseProgressAdapter);
                    }

                    // Built only while mps is null, so the first non-empty response fixes the
                    // picker choices; an empty markingPeriods list gives an empty picker rather
                    // than the "unable to find" toast.
                    if(mps == null && courseProgressResponseList != null && !courseProgressResponseList.isEmpty()) {
                        mps = new ArrayList<>();
                        int length = courseProgressResponseList.get(0).markingPeriods.size();
                        for (int i = 0; i < length; i++) {
                            mps.add(courseProgressResponseList.get(0).markingPeriods.get(i).markingPeriod + "");
                        }
                    }

                } else {
                    Utils.requestErrorMessage(response.code(), bytes);
                }
            }
        });
    }

    private void getCourseAttendance() {
        RequestParams requestParams = new RequestParams();
        // Asking for month groups gives one GroupDatum per month, which both the totals loop and
        // the monthly adapter use.
        requestParams.add("groupBy", "month");
        NetworkClient.get(this, String.format("/students/%1$s/courses/%2$s/attendance/totals", StudentPref.INSTANCE.getStudentId(), id), requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                if(response.isSuccessful()) {
                    Utils.longInfo(new String(bytes));
                    MonthlyAttendResponse monthlyAttendResponse = ModelCreator.getCourseMonthlyAttendance(bytes);
                    List<GroupDatum> groupData = monthlyAttendResponse.groupData;
                    int absentTotal = 0;
                    int presentTotal = 0;
                    int excTotal = 0;
                    int lateTotal = 0;

                    int length = groupData.size();
                    // Each month's counts are added per status; for example months with A=1, P=10
                    // and A=2, P=8 give absent 3 and present 18.
                    for (int i = 0; i < length; i++) {
                        Totals totals = groupData.get(i).totals;
                        absentTotal += totals.A;
                        presentTotal += totals.P;
                        lateTotal += totals.L;
                        excTotal += totals.E;
                    }

                    // The local sums share the names of the TextView fields, so the fields are
                    // reached through CourseViewerActivity.this.
                    CourseViewerActivity.this.absentTotal.setText(Integer.toString(absentTotal));
                    CourseViewerActivity.this.presentTotal.setText(Integer.toString(presentTotal));
                    CourseViewerActivity.this.excTotal.setText(Integer.toString(excTotal));
                    CourseViewerActivity.this.lateTotal.setText(Integer.toString(lateTotal));

                    monthlyAttendanceAdapter = new MonthlyAttendanceAdapter(CourseViewerActivity.this, monthlyAttendResponse.groupData);
                    monthlyList.setAdapter(monthlyAttendanceAdapter);
                } else {
                    Utils.requestErrorMessage(response.code(), bytes);
                }
            }
        });
    }

    private void setUpMpPicker() {
        // The labels are copied into an array because the dialog's setItems takes CharSequence[];
        // the picked index maps back into mps.
        CharSequence[] mp = new CharSequence[mps.size()];

        int length = mps.size();
        for (int i = 0; i < length; i++) {
            mp[i] = mps.get(i);
        }

        new AlertDialog.Builder(CourseViewerActivity.this)
                .setItems(mp, (dialogInterface, i) -> {
                    // Storing the pick makes later progress requests send it, and the menu title
                    // is set here because the progress callback only retitles when nothing is
                    // picked.
                    this.mp = mps.get(i);
                    mpItem.setTitle("MP " + this.mp);
                    getCourseInfo();
                    getCourseAttendance();
                    getCourseProgress();
                    dialogInterface.dismiss();
                })
                .setCancelable(true)
                .setTitle(R.string.pick_marking_period)
                .create()
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests when the screen is destroyed.
        NetworkClient.cancelAllRequests();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are reported to Google Analytics in pairs so the screen view is tracked
        // while visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.course_view_menu, menu);
        this.menu = menu;
        mpItem = menu.findItem(R.id.action_mp);
        // Covers a progress response that arrived before the menu existed: the header already
        // holds the latest period, so its text becomes the title.
        if(mp == null && courseLatestMp.length() > 0) mpItem.setTitle("MP " + courseLatestMp.getText());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This local id is the menu item id and hides the course id field inside this method.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_mp:
                // mps stays null until a progress response with a non-empty list arrives, so an
                // early tap only shows the toast.
                if(mps != null) setUpMpPicker();
                else Toast.makeText(this, "Unable to find marking periods to filter!", Toast.LENGTH_LONG).show();
        }

        return super.onOptionsItemSelected(item);
    }
}
