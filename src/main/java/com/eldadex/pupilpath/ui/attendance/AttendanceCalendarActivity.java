/*
 * Shows one course's attendance on a month calendar, with details for a tapped day. onCreate
 * builds the Caldroid fragment at the intent's month or the current one, reads the course id and
 * names from the extras, and wires the date listener. onResume then calls getAttendance, which
 * fetches the course's entries, tints each dated day by its mark and replays the intent date.
 * Tapping a day fills the course mark and comment from the shared dailyAttend list and calls
 * getDailyAttend for that day's overall mark.
 */
package com.eldadex.pupilpath.ui.attendance;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.ui.courses.CourseReportCardActivity;
import com.eldadex.pupilpath.utils.Constants;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.badges.AttendanceBadge;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AttendanceCalendarActivity extends BaseActivity {


    ActionBar actionBar;
    ProgressBar loading;
    TextView dateText;
    /**
     * Course id list as a JSON array, built once in onCreate from id.
     */
    JsonArray array;
    LinearLayout infoHolder;
    TextView courseNameDisplay;
    TextView courseName;
    TextView teacherNameDisplay;
    TextView teacherName;
    TextView commentDisplay;
    TextView comment;
    TextView dAttendDisplay;
    AttendanceBadge dAttend;
    TextView cAttemdDisplay;
    AttendanceBadge cAttend;
    public Tracker tracker;
    private CaldroidFragment caldroidFragment;
    /**
     * Start empty, are replaced by the extras, and are replaced again by server course info when
     * the response has it.
     */
    String teacherNameString = "";
    String courseNameString = "";
    public static final String COURSE_NAME_ARG = "courseName";
    public static final String TEACHER_NAME_ARG = "teacherName";
    /**
     * Holds only the single course id.
     */
    List<String> courseIds;
    /**
     * Course id from the extras, used in both request paths and the report card intent; stays null
     * when the activity starts without extras.
     */
    String id;
    CaldroidListener caldroidListener;
    /**
     * Day to select once data loads; set only from a Serializable "date" extra, otherwise null.
     */
    Date dateIntent = null;
    /**
     * Built only when extras exist and falls back to today, but it is read only while dateIntent
     * is non-null.
     */
    Calendar intentCal;
    /**
     * Set by getAttendance and read by onSelectDate; the list declared inside getDailyAttend is a
     * separate local and never touches this field.
     */
    List<CoursesDailyAttend> dailyAttend;
    String date;
    String dateEnd;
    /**
     * Parses the first ten characters of entry dates and builds the day key that onSelectDate
     * looks for inside each entry date.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Month-day-year text sent as startDate and endDate to the daily attendance endpoint.
     */
    SimpleDateFormat requestFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    /**
     * Weekday, month and day label for the tapped day; created in onCreate, so it is null before
     * that runs.
     */
    SimpleDateFormat simpleDateFormat;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainApp application = (MainApp) getApplication();
        // Shared app tracker, used later for the date-selected event and passed to the analytics
        // helper.
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER); // for google analytics
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Course Attendance");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // The layout must be set before bind, because the binding looks the views up in the
        // window; every view field is null until then.
        setContentView(R.layout.activity_attendance_calendar);
        ButterKnife.bind(this);
        // Uses actionBar without the null check above, so this line relies on the theme supplying
        // an action bar.
        actionBar.setSubtitle("Term: " + AuthSessionPref.INSTANCE.getTerm() + " ("+ StudentPref.INSTANCE.getSchoolYearTitle() + ")");

        final Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 1);
        cal.add(Calendar.YEAR, -2);

        Date today = new Date();

        caldroidFragment = new CaldroidFragment();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            dateIntent = (Date) extras.getSerializable("date");
            intentCal = Calendar.getInstance();
            if (dateIntent != null) {
                intentCal.setTime(dateIntent);
            } else {
                intentCal.setTime(new Date());
            }
        }

        // Caldroid takes a 1-based month while Calendar.MONTH is 0-based, so March arrives as 2
        // from Calendar and is stored as 3.
        Bundle args = new Bundle();
        Calendar cal2 = Calendar.getInstance();
        if (dateIntent != null) {
            int year = intentCal.get(Calendar.YEAR);
            args.putInt("month", intentCal.get(Calendar.MONTH) + 1);
            args.putInt("year", year);
        } else {
            int year = cal2.get(Calendar.YEAR);
            args.putInt("month", cal2.get(Calendar.MONTH) + 1);
            args.putInt("year", year);
        }
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", true);
        args.putBoolean("squareTextViewCell", true);
        args.putBoolean("showNavigationArrows", true);
        args.putInt("themeResource", R.style.CaldroidDefaultDarkPP);
        simpleDateFormat = new SimpleDateFormat("EEE, MMM d", Locale.US);
        // Each tap first resets the detail panel to its labels, "--" and empty badges, so values
        // from the previous day never remain on screen.
        caldroidListener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Logs the formatted day as the event label, with the current time in milliseconds
                // as the value.
                Utils.sendAnalyticEvent(tracker,"Attendance Calendar","Date Selected",simpleDateFormat.format(date),(new Date()).getTime());
                dateText.setText(simpleDateFormat.format(date));
                courseNameDisplay.setText(R.string.courseAttend_courseLable);
                courseNameDisplay.setVisibility(View.VISIBLE);
                teacherNameDisplay.setText(R.string.courseAttend_teacherLabel);
                courseNameDisplay.setVisibility(View.VISIBLE);
                commentDisplay.setText(R.string.courseAttend_commentLabel);
                comment.setText("--");
                cAttend.setAttendance("");
                dAttend.setAttendance("");
                dAttendDisplay.setText(R.string.courseAttend_attendLabel);
                cAttemdDisplay.setText(R.string.courseAttend_courseMarkLabel);

                // dailyAttend stays null until getAttendance answers, and only its first entry is
                // read. A tap before then, or an empty list, throws and is only logged. With no
                // matching day the comment stays "--" and the course badge hidden; if several
                // match, the last one wins.
                try {
                    for (int i = 0; i < dailyAttend.get(0).attendance.size(); i++) {
                        if (dailyAttend.get(0).attendance.get(i).date.contains(format.format(date))) {
                            cAttend.setAttendance(dailyAttend.get(0).attendance.get(i).mark);
                            comment.setText(dailyAttend.get(0).attendance.get(i).comment);
                        }
                    }
                }catch (Exception e){
                    Log.e("AttendanceCalendar", "onSelectDate: format Information error", e);
                }

                // The day-wide mark comes from a separate request on every tap and lands in
                // dAttend when that answers.
                getDailyAttend(date);
            }
        };

        @ColorInt int color = ContextCompat.getColor(this,R.color.io_blue);
        Drawable arrowdrW = ContextCompat.getDrawable(this,R.drawable.ic_chevron_left_white_24dp);
        arrowdrW.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        // Arguments and listener must be in place before the transaction attaches the fragment.
        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(caldroidListener);

        // Places the calendar in the calendar1 container, replacing any fragment already there;
        // commit applies it asynchronously.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        // These names are shown until getAttendance brings course info that replaces them.
        if (extras != null) {
            id = extras.getString("id");
            courseNameString = extras.getString("courseName");
            teacherNameString = extras.getString("teacherName");
            courseName.setText(courseNameString);
            teacherName.setText(teacherNameString);
        }

        Calendar backCalendar = Calendar.getInstance();
        backCalendar.add(Calendar.YEAR, -3);
        courseIds = new ArrayList<>();
        courseIds.add(id);
        array = new Gson().toJsonTree(courseIds).getAsJsonArray();

        date = simpleDateFormat.format(today);
        dateEnd = simpleDateFormat.format(backCalendar.getTime());
        // Hides the spinner right away; the daily request hides it again when it answers.
        loading.setVisibility(View.GONE);
        // Tapping the detail panel opens the report card for the same course id.
        infoHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent startReportCard = new Intent(AttendanceCalendarActivity.this, CourseReportCardActivity.class);
                startReportCard.putExtra("courseId", id);
                startActivity(startReportCard);
            }
        });

    }


    /**
     * Hides the detail panel with an automatic transition on infoHolder.
     */
    private void startDateTransition() {
        TransitionManager.beginDelayedTransition(infoHolder);
        infoHolder.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the detail panel again with the same kind of transition.
     */
    private void endDateTransition() {
        TransitionManager.beginDelayedTransition(infoHolder);
        infoHolder.setVisibility(View.VISIBLE);

    }

    /**
     * Loads all attendance for the course and tints each dated day by its mark, then replays the
     * intent date. NetworkClient runs the callbacks on the main thread.
     */
    private void getAttendance() {
        RequestParams params = new RequestParams();
        params.add("courseId", id);
        params.add("include", "courses");

        // Path holds the student id from preferences and the course id; the course id is also sent
        // as a parameter.
        NetworkClient.get(this,
                String.format("/students/%1$s/courses/%2$s/attendance",StudentPref.INSTANCE.getStudentId(), id), params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once into bytes before the status check, so both the
                        // parse and the error branch can use it.
                        byte[] b = response.body().bytes();
                        if (response.isSuccessful()) {
                            try {
                                dailyAttend = ModelCreator.getCoursesDailyAttend(b);
                                // When present, server course info replaces the names taken from
                                // the extras.
                                if (dailyAttend.get(0).courseInfo!= null) {
                                    teacherNameString = dailyAttend.get(0).courseInfo.teacherName;
                                    courseNameString = dailyAttend.get(0).courseInfo.title;
                                    courseName.setText(courseNameString);
                                    teacherName.setText(teacherNameString);
                                }
                                try {
                                    for (int i = 0; i < dailyAttend.get(0).attendance.size(); i++) {
                                        if (dailyAttend.get(0).attendance.get(i).date != null) {

                                            // Only the first ten characters are parsed, so any
                                            // time part after the day is ignored; a shorter date
                                            // throws and ends the loop, which also skips
                                            // selectIntentDateIfExisting.
                                            String day = dailyAttend.get(0).attendance.get(i).date.substring(0, 10);
                                            Date d = format.parse(day);

                                            caldroidFragment.setBackgroundDrawableForDate(Utils.getDrawableForAttendanceString(AttendanceCalendarActivity.this, dailyAttend.get(0).attendance.get(i).mark), d);
                                        }
                                    }
                                    // Runs after dailyAttend is filled, so the replayed tap finds
                                    // the entries it needs.
                                    selectIntentDateIfExisting();

                                } catch (Exception ex) {
                                    Log.e(Constants.TAG, ex.toString());

                                }
                                // Redraws the calendar so the new backgrounds show; it runs even
                                // when the tinting loop stopped early.
                                caldroidFragment.refreshView();


                            } catch (Exception e) {
                                Log.e(Constants.TAG, e.toString());
                            }
                        } else {
                            // A non-success status goes to the shared error helper with the code
                            // and body, and the calendar is left unchanged.
                            Utils.requestErrorMessage(response.code(), b);
                        }



                    }
                });
    }

    /**
     * Replays the intent day through the listener as if it were tapped, passing the fragment's
     * root view.
     */
    private void selectIntentDateIfExisting() {
        if (dateIntent != null && intentCal != null) {
            caldroidListener.onSelectDate(intentCal.getTime(), caldroidFragment.getView());
        }
    }



    /**
     * Asks for the student's attendance over a one-day range, whose start and end are both the
     * tapped day.
     */
    private void getDailyAttend(Date date) {
        RequestParams params = new RequestParams();
        params.add("startDate", requestFormat.format(date));
        params.add("endDate", requestFormat.format(date));

        NetworkClient.get(this, String.format("/students/%1$s/attendance", StudentPref.INSTANCE.getStudentId()), params,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // String.valueOf turns a null message into the text "null", so getBytes
                        // always has a string to work on.
                        Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        byte[] b = response.body().bytes();
                        if (response.isSuccessful()) {
                            // Logs the raw body through the app's long-text helper before parsing.
                            Utils.longInfo(b);
                            try {
                                List<DailyAttendanceResponse> dailyAttend = ModelCreator.getDailyAttendanceResponse(b);

                                // Shows only the first record's mark; an empty list throws and is
                                // only logged, leaving the badge that onSelectDate hid.
                                dAttend.setAttendance(dailyAttend.get(0).mark);

                            } catch (Exception e) {
                                Log.e("attend", e.toString());
                            }

                        } else {
                            // On a non-success status the body goes to the error helper and the
                            // daily badge stays hidden.
                            Utils.errorBody(b, null);
                        }

                        // Runs after any HTTP response, success or not; a network failure goes to
                        // onFailure and leaves the spinner as it was.
                        loading.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Stores the calendar's state in the outgoing bundle under a fixed key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }

    }

    /**
     * Because the fetch runs on every resume, returning from the report card reloads the tints and
     * replays the intent date.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAttendance();

    }

    /**
     * Starts and stops the analytics activity report together with the activity's visible
     * lifetime.
     */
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

    /**
     * The up arrow acts like back; other items fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            this.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
