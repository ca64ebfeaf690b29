/*
 * Fetches the courses for the student id held in StudentPref, regroups them into seven weekday
 * lists and shows them in a horizontal RecyclerView. onViewCreated starts the request and logs an
 * analytics event. The network callback then builds one SortedSchedule per day, Sunday to
 * Saturday, hands the lists to a ScheduleDayAdapter and scrolls the outer scroll view to the
 * header view for today. The ButterKnife binding in onCreateView fills the view fields, and
 * onDestroy clears them and cancels outstanding requests.
 */
package com.eldadex.pupilpath.ui.schedule;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.badges.ScheduleDayView;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ScheduleFragment extends BaseFragment {
    ProgressBar loading;
    RecyclerView dayList;
    HorizontalScrollView baseScrollView;
    ScheduleDayView mondayView;
    ScheduleDayView tuesdayView;
    ScheduleDayView wednesdayView;
    ScheduleDayView thursdayView;
    ScheduleDayView fridayView;
    ScheduleDayView saturdayView;
    ScheduleDayView sundayView;
    /**
     * Fixes the order of the seven day lists handed to the adapter; the spellings must match the
     * "EEEE" US-locale names used to find today.
     */
    private String[] namesOfDays = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private Tracker tracker;
    private Unbinder unbinder;
    /**
     * Gives the abbreviated day name, such as "Mon", that is sent as the analytics label.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.US);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        MainApp application = (MainApp) getActivity().getApplication();
        tracker = application.getTracker(MainApp.TrackerName.APP_TRACKER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_schedule_nested, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Date pageDate = new Date();
        String dateName = simpleDateFormat.format(pageDate);
        getStudentSchedule();
        // The event label is the short day name, and the current time in milliseconds is passed as
        // the last argument.
        Utils.sendAnalyticEvent(tracker, "ScheduleCourse", "Date Viewed", dateName, new Date().getTime());
        // Nested scrolling is off so the enclosing scroll view handles the drag, and the day
        // columns are laid out side by side.
        dayList.setNestedScrollingEnabled(false);
        dayList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields set by the binding; calling unbind a second time on the same
        // Unbinder throws IllegalStateException.
        unbinder.unbind();
        NetworkClient.cancelAllRequests();
    }

    private void getStudentSchedule() {
        // Builds a path such as /students/<id>/courses/schedules from the stored student id.
        String coursePath = String.format("/students/%1$s/courses/schedules", StudentPref.INSTANCE.getStudentId());
        Context context = getContext();
        // With no attached context the fetch is skipped, and the loading indicator stays visible.
        if (context != null) {
            NetworkClient.get(context, coursePath, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // String.valueOf turns a null message into the text "null", so getBytes never
                    // sees null.
                    Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    // The views are unbound once onDestroy has cancelled this request.
                    if (loading != null) loading.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once, before the status check, so the same bytes serve both
                    // the parse and the error message.
                    byte[] body = response.body().bytes();
                    loading.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        List<ScheduleCourse> courses = ModelCreator.getSchedule(body);
                        List<SortedSchedule> schedules = new ArrayList<>();
                        List<ScheduleCourse> scheduleCourses;
                        // Tracks the largest numeric period over all courses that list at least
                        // one day; each pass of the day loop rescans every course, so it already
                        // holds the overall maximum when the first day is padded.
                        int maxPeriods = 0;
                        int days = namesOfDays.length;
                        for (int i = 0; i < days; i++) {
                            String day = namesOfDays[i];
                            scheduleCourses = new ArrayList<>();
                            List<ScheduleCourse> sortedList = new ArrayList<>();
                            List<ScheduleCourse> exList = new ArrayList<>();
                            SortedSchedule sortedSchedule = new SortedSchedule();
                            sortedSchedule.day = day;
                            int total = courses.size();
                            for (int l = 0; l < total; l++) {
                                int size = courses.get(l).day.size();
                                for (int j = 0; j < size; j++) {
                                    // This check runs once per listed day of the course; any
                                    // period other than empty or "EX" must parse as an integer, or
                                    // parseInt throws NumberFormatException.
                                    if (!courses.get(l).period.equals("") && !courses.get(l).period.equals("EX"))
                                        maxPeriods = Math.max(Integer.parseInt(courses.get(l).period), maxPeriods);
                                    if (TextUtils.equals(day, courses.get(l).day.get(j))) {
                                        // Numbered courses go to the main list in the order they
                                        // arrive. Unnumbered ones go to exList and are relabelled
                                        // "EX", which changes the shared course object, so later
                                        // days and the comparator also see "EX".
                                        if (!courses.get(l).period.equals("") && !courses.get(l).period.equals("EX"))
                                            scheduleCourses.add(courses.get(l));
                                        else {
                                            exList.add(courses.get(l));
                                            courses.get(l).period = "EX";
                                        }
                                    }
                                }
                            }
                            // Padding runs only when the day has some numbered courses but fewer
                            // than maxPeriods; a day with at least maxPeriods rows is only sorted.
                            if (scheduleCourses.size() != 0 && scheduleCourses.size() < maxPeriods) {
                                int index = 0;
                                int size = scheduleCourses.size();
                                // Walks slots 1 to maxPeriods against the day's courses in list
                                // order. Example: periods "1" and "3" with maxPeriods 4 give slot
                                // 1 the course, slot 2 a blank "02", slot 3 the course and slot 4
                                // a blank "04", so every slot gets one row.
                                for (int j = 1; j <= maxPeriods; j++) {
                                    if (index < size) {
                                        if (Integer.parseInt(scheduleCourses.get(index).period) == j) {
                                            sortedList.add(scheduleCourses.get(index));
                                            index++;
                                        } else if (index < size && Integer.parseInt(scheduleCourses.get(index).period) == j - 1) {
                                            sortedList.add(scheduleCourses.get(index));
                                            index++;
                                        } else {
                                            ScheduleCourse course = new ScheduleCourse();
                                            // Blank rows carry only a period, zero-padded below 10
                                            // ("07", but "12"), with no title or room.
                                            if (j < 10)
                                                course.period = "0" + j;
                                            else
                                                course.period = "" + j;
                                            sortedList.add(course);
                                        }
                                    } else {
                                        ScheduleCourse course = new ScheduleCourse();
                                        if (j < 10)
                                            course.period = "0" + j;
                                        else
                                            course.period = "" + j;
                                        sortedList.add(course);
                                    }
                                }
                                scheduleCourses = sortedList;
                            }
                            if (exList.size() > 0) {
                                // Unnumbered rows are appended after padding, so they never take a
                                // numbered slot.
                                scheduleCourses.addAll(exList);
                            }
                            // A day with no courses at all gets blank rows 01 to maxPeriods, and
                            // stays empty when maxPeriods is 0; a day holding only "EX" rows gets
                            // no blanks.
                            if (scheduleCourses.size() == 0) {
                                for (int m = 1; m <= maxPeriods; m++) {
                                    ScheduleCourse course = new ScheduleCourse();
                                    if (m < 10)
                                        course.period = "0" + m;
                                    else
                                        course.period = "" + m;
                                    scheduleCourses.add(course);
                                }
                            }else {
                                // Period number order, padded or not ("02" before "3", "2"
                                // before "10"); "EX" rows go last.
                                Collections.sort(scheduleCourses, new Comparator<ScheduleCourse>() {
                                    @Override
                                    public int compare(ScheduleCourse o1, ScheduleCourse o2) {
                                        // Comparing the text puts "EX" after any digit string
                                        // because letters sort after digits; two "EX" rows compare
                                        // equal and keep their order, since Collections.sort is
                                        // stable.
                                        if (o1.period.equals("EX") || o2.period.equals("EX"))
                                            return o1.period.compareToIgnoreCase(o2.period);
                                        return Integer.compare(Integer.parseInt(o1.period), Integer.parseInt(o2.period));
                                    }
                                });
                            }
                            sortedSchedule.scheduleCourses = scheduleCourses;
                            schedules.add(sortedSchedule);
                        }
                        ScheduleDayAdapter adapter = new ScheduleDayAdapter(schedules);
                        dayList.setAdapter(adapter);
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", Locale.US);
                        String day = simpleDateFormat.format(new Date());
                        // Scrolls the outer view to the header view for today, using that view's
                        // current position within its parent.
                        if (TextUtils.equals("Sunday", day))
                            baseScrollView.scrollTo((int) sundayView.getX(), (int) sundayView.getY());
                        else if (TextUtils.equals("Monday", day))
                            baseScrollView.scrollTo((int) mondayView.getX(), (int) mondayView.getY());
                        else if (TextUtils.equals("Tuesday", day))
                            baseScrollView.scrollTo((int) tuesdayView.getX(), (int) tuesdayView.getY());
                        else if (TextUtils.equals("Wednesday", day))
                            baseScrollView.scrollTo((int) wednesdayView.getX(), (int) wednesdayView.getY());
                        else if (TextUtils.equals("Thursday", day))
                            baseScrollView.scrollTo((int) thursdayView.getX(), (int) thursdayView.getY());
                        else if (TextUtils.equals("Friday", day))
                            baseScrollView.scrollTo((int) fridayView.getX(), (int) fridayView.getY());
                        else if (TextUtils.equals("Saturday", day))
                            baseScrollView.scrollTo((int) saturdayView.getX(), (int) saturdayView.getY());
                    } else {
                        // A status outside 200 to 299 hands the code and raw body to the shared
                        // error handler, and no adapter is set.
                        Utils.requestErrorMessage(response.code(), body);
                    }
                }
            });
        }
    }
}
