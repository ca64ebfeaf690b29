/*
 * Shows a month calendar whose day cells are tinted by the student's attendance mark, with a
 * per-course list below it for whichever day is tapped. Once the view exists it embeds a Caldroid
 * calendar as a child fragment and asks for marks over a window around today. Each returned date
 * gets a cell background chosen from its mark. Selecting a day fetches course attendance for that
 * single day, stores it in dayCourses and binds it to the grid through DateAttendanceAdapter.
 * Tapping the info panel then opens the report card screen for the first of those courses.
 */
package com.eldadex.pupilpath.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.courses.CourseReportCardActivity;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.utils.Constants;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.WrapGridView;
import com.google.android.gms.analytics.Tracker;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pl.rspective.pagerdatepicker.PagerDatePickerDateFormat;

public class DailyAttendanceFragment extends BaseFragment {

    /**
     * ButterKnife.bind in onCreateView fills these in, so the views can be used only from
     * onViewCreated onward.
     */
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.date_text)
    TextView dateText;
    @BindView(R.id.info_holder)
    LinearLayout infoHolder;
    @BindView(R.id.date_attend_list)
    WrapGridView dateAttendList;

    /**
     * Taken from MainApp in onCreate and used to report each calendar date selection as an
     * analytic event.
     */
    private Tracker tracker;

    /**
     * Parses the leading yyyy-MM-dd part of each date string returned by the calendar-wide
     * attendance request.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formats both bounds of every request in month-first order, which is how the query parameters
     * are sent.
     */
    private SimpleDateFormat requestFormat = new SimpleDateFormat("MM-dd-yyyy");

    /**
     * Epoch-millisecond bounds of the calendar-wide request; getDailyAttendance reads them, so
     * they must be set before it runs.
     */
    private long startDate, endDate;

    /**
     * Created in onViewCreated; onSaveInstanceState checks it for null because saving can happen
     * before that.
     */
    private CaldroidFragment caldroidFragment;
    private SimpleDateFormat simpleDateFormat;

    private SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy");

    /**
     * Null until the first successful per-day response; the info panel's click handler reads its
     * first entry.
     */
    private List<CoursesDailyAttend> dayCourses;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtain the shared Tracker instance.
        MainApp application = (MainApp) getActivity().getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_daily_attendance, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Date date = new Date();
        startDate = date.getTime() - 31600000000L;
        endDate = date.getTime() + 3 * 24 * 60 * 60 * 1000L;
        try {
            Date minAttendDate = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT.parse("02-12-2000");
            Date maxAttendDate = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT.parse("02-12-2020");

            Date currentDate = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT.parse(date_format.format(date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        calendar.add(Calendar.YEAR, -2);


        caldroidFragment = new CaldroidFragment();
        Bundle args = new Bundle();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to pass a month number from 1 to 12;
        // for example, 2 becomes 3.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));
        args.putBoolean("enableSwipe", true);
        args.putBoolean("sixWeeksInCalendar", true);
        args.putBoolean("squareTextViewCell", true);
        args.putBoolean("showNavigationArrows", true);
        args.putInt("themeResource", R.style.CaldroidDefaultDarkPP);
        simpleDateFormat = new SimpleDateFormat("M/d/yyyy");

        // A tapped date is formatted as M/d/yyyy for both the analytic label and the heading, and
        // then its per-course attendance is fetched.
        final CaldroidListener listener = new CaldroidListener() {


            @Override
            public void onSelectDate(Date date, View view) {


                Utils.sendAnalyticEvent(tracker, "Attendance Calendar", "Date Selected", simpleDateFormat.format(date), new Date().getTime());
                dateText.setText(simpleDateFormat.format(date));
                getCourseDailyAttendance(date);

            }
        };
        int color = ContextCompat.getColor(getContext(), R.color.io_blue);

        // Arguments and listener are attached before the transaction, so the calendar already has
        // them when it is created.
        caldroidFragment.setArguments(args);
        caldroidFragment.setCaldroidListener(listener);
        FragmentTransaction t = getChildFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, caldroidFragment);
        t.commit();

        // The spinner is hidden here and shown again by getDailyAttendance while its request runs.
        loading.setVisibility(View.GONE);
        infoHolder.setVisibility(View.VISIBLE);

        infoHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CourseReportCardActivity.class);
                // Without a loaded, non-empty course list, the report card screen opens with no
                // courseId extra.
                if (dayCourses != null && !dayCourses.isEmpty()) {
                    intent.putExtra("courseId", dayCourses.get(0).courseId);
                }
                startActivity(intent);


            }
        });


        // The window spans 31,600,000,000 ms on each side of now, about 365.7 days, so marks for
        // the months around today come back in one request.
        Date date1 = new Date();
        startDate = date1.getTime() - 31600000000L;
        endDate = date1.getTime() + 31600000000L;
        getDailyAttendance();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled through NetworkClient when the fragment is destroyed,
        // because their callbacks write to this fragment's views.
        NetworkClient.cancelAllRequests();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (caldroidFragment != null) {
            // Lets Caldroid store its own state in the same bundle under this key.
            caldroidFragment.saveStatesToKey(outState,
                    "CALDROID_SAVED_STATE");
        }


    }

    private void getDailyAttendance() {

        // Shown while the request runs; onFailure and the end of onResponse hide it again.
        loading.setVisibility(View.VISIBLE);

        RequestParams requestParams = new RequestParams();
        requestParams.add("startDate", requestFormat.format(new Date(startDate)));
        requestParams.add("endDate", requestFormat.format(new Date(endDate)));

        NetworkClient.get(getContext(), String.format("/students/%1$s/attendance", StudentPref.INSTANCE.getStudentId()), requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null", so getBytes is never
                // called on null.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the success check so the error branch can pass on the
                // same bytes; an OkHttp body can be read only once.
                byte[] body = response.body().bytes();
                if (response.isSuccessful()) {
                    Utils.longInfo(body);
                    List<DailyAttendanceResponse> dailyAttendance = ModelCreator.getDailyAttendanceResponse(body);

                    try {
                        for (int i = 0; i < dailyAttendance.size(); i++) {

                            // Entries without a date are skipped and leave their day unmarked.
                            if (dailyAttendance.get(i).date != null) {

                                // Only the first ten characters, the yyyy-MM-dd part, are parsed;
                                // a shorter string throws and is caught below.
                                String day = dailyAttendance.get(i).date.substring(0, 10);
                                Date date = format.parse(day);
                                caldroidFragment.setBackgroundDrawableForDate(Utils.getDrawableForAttendanceString(getContext(), dailyAttendance.get(i).mark), date);
                            }
                        }
                        // Cells are redrawn once, after all backgrounds are set, rather than once
                        // per entry.
                        caldroidFragment.refreshView();

                    } catch (Exception e) {
                        Log.e(Constants.TAG, e.toString());
                    } finally {
                        // The info panel is revealed whether or not every entry was applied.
                        TransitionManager.beginDelayedTransition(infoHolder);
                        infoHolder.setVisibility(View.VISIBLE);

                    }


                } else {
                    Utils.requestErrorMessage(response.code(), body);
                }

                loading.setVisibility(View.GONE);
            }
        });

    }


    private void getCourseDailyAttendance(Date date) {
        // The panel fades out while the chosen day's courses load and comes back only after a
        // successful response is bound.
        TransitionManager.beginDelayedTransition(infoHolder);

        infoHolder.setVisibility(View.INVISIBLE);
        RequestParams requestParams = new RequestParams();
        // Start and end are the same date, so the request covers just the selected day.
        requestParams.add("startDate", requestFormat.format(date));
        requestParams.add("endDate", requestFormat.format(date));

        NetworkClient.get(getContext(), String.format("/students/%1$s/courses/attendance", StudentPref.INSTANCE.getStudentId()), requestParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After a failure the panel stays invisible until another date is picked.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] body = response.body().bytes();
                if (response.isSuccessful()) {
                    Utils.longInfo(body);
                    List<CoursesDailyAttend> coursesDailyAttendance = ModelCreator.getCoursesDailyAttend(body);
                    for (int i = 0; i < coursesDailyAttendance.size(); i++) {

                        // A course with no mark that day has an empty attendance list.
                        if (!coursesDailyAttendance.get(i).attendance.isEmpty())
                            Log.d(Constants.TAG, coursesDailyAttendance.get(i).attendance.get(0).courseId + " - " + coursesDailyAttendance.get(i).attendance.get(0).mark);
                    }
                    // Kept so that a click on the info panel can open the first course's report
                    // card.
                    dayCourses = coursesDailyAttendance;
                    // A new adapter replaces the grid's contents with this day's courses.
                    final DateAttendanceAdapter dateAttendanceAdapter = new DateAttendanceAdapter(getContext(), coursesDailyAttendance);
                    dateAttendList.setAdapter(dateAttendanceAdapter);
                    TransitionManager.beginDelayedTransition(infoHolder);

                    infoHolder.setVisibility(View.VISIBLE);

                } else {
                    // On an error status the panel stays hidden and the error is reported.
                    infoHolder.setVisibility(View.INVISIBLE);
                    TransitionManager.beginDelayedTransition(infoHolder);
                    Utils.requestErrorMessage(response.code(), body);
                }
            }
        });

    }

}
