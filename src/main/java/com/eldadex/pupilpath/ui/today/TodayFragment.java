/*
 * Shows one day's courses in a grid, together with that day's attendance and the upcoming
 * assignment events, for the date passed to getInstance. onCreate turns the argument millis into
 * the day and into a window that ends five days later. onViewCreated starts a chain: it fetches
 * course progress, and on success it fetches events for the window, and on success it merges both
 * lists in sortAllData and sets the grid adapter. A swipe to refresh reruns the same chain. Each
 * failure callback clears both the spinner and the refresh indicator.
 */
package com.eldadex.pupilpath.ui.today;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.courses.CoursesProgress;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.utils.Constants;
import com.eldadex.pupilpath.utils.MergeAdapter;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TodayFragment extends BaseFragment {

    private static final String DATE_PICKER_DATE_KEY = "date_picker_date_key";
    private static final String DATE_PICKER_POSITION_KEY = "date_picker_position_key";
    private static final String TAG = "TodayFragment";

    SwipeRefreshLayout swipeRefreshLayout;

    ProgressBar loading;

    GridView list;

    TextView noData;

    private List<CoursesProgress> coursesProgresses;
    private List<Events> events;

    private Date todayDate;
    private String todayFormatted;
    private long endDate;
    private SimpleDateFormat requestFormat = new SimpleDateFormat("MM-dd-yyyy");
    private SimpleDateFormat responseFormat = new SimpleDateFormat("yyyy-MM-dd");

    private View view;

    /**
     * Stores the pager position and the day's epoch millis in the arguments, so both survive when
     * the fragment is recreated. Only the millis are read in this class.
     */
    public static TodayFragment getInstance(int position, long millis) {
        TodayFragment todayFragment = new TodayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DATE_PICKER_POSITION_KEY, position);
        bundle.putLong(DATE_PICKER_DATE_KEY, millis);
        todayFragment.setArguments(bundle);
        return todayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Tracker tracker = ((MainApp) getActivity().getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        // A missing key gives -1, which is one millisecond before the epoch, and is not treated as
        // an error.
        long millis = getArguments().getLong(DATE_PICKER_DATE_KEY, -1);
        todayDate = new Date(millis);
        // Formats the day as yyyy-MM-dd in the default time zone. sortAllData compares this string
        // with the first ten characters of each attendance event date.
        todayFormatted = responseFormat.format(todayDate);
        // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms. This still fits in an int, so the product does
        // not overflow before it is added to the long.
        endDate = todayDate.getTime() + (5 * 24 * 60 * 60 * 1000); //add 5 day in milliseconds

        Utils.sendAnalyticEvent(
                tracker,
                "Today", "Date Viewed",
                requestFormat.format(todayDate), new Date().getTime()
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_today, container, false);
        // Fills swipeRefreshLayout, loading, list and noData from the inflated layout; these
        // fields are null before this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context context = view.getContext();

        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.custom_blue),
                ContextCompat.getColor(context, R.color.custom_green),
                ContextCompat.getColor(context, R.color.custom_red),
                ContextCompat.getColor(context, R.color.custom_yellow)
        );

        // Pulling down reruns the whole two-request chain, not only the events request.
        swipeRefreshLayout.setOnRefreshListener(this::getCoursesProgress);

        getCoursesProgress();
    }

    private void getCoursesProgress() {
        loading.setVisibility(View.VISIBLE);
        boolean sent = NetworkClient.get(getContext(), String.format("/students/%1$s/courses/progress",
                StudentPref.INSTANCE.getStudentId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null", so getBytes cannot
                // throw here.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the success check so that its bytes can also go to
                // requestErrorMessage when the response has an error code.
                byte[] bytes = response.body().bytes();
                if (response.isSuccessful()) {
                    coursesProgresses = ModelCreator.getCoursesProgress(bytes);

                    // Events are fetched only after course progress is stored, because sortAllData
                    // needs both lists. The spinner stays visible until this second request ends.
                    getTodayEvents();
                } else {
                    Utils.requestErrorMessage(response.code(), bytes);

                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        // Offline, nothing is sent and no callback comes.
        if (!sent) {
            loading.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void getTodayEvents() {

        RequestParams params = new RequestParams();
        params.add("startDate", requestFormat.format(todayDate));
        params.add("endDate", requestFormat.format(new Date(endDate)));

        FragmentActivity activity = getActivity();
        // When the fragment has no activity, no events request is made.
        if (activity != null) {
            NetworkClient.get(activity, String.format("/students/%1$s/events",
                    StudentPref.INSTANCE.getStudentId()), params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    if (response.isSuccessful()) {

                        Type type = new TypeToken<List<Events>>() {
                        }.getType();
                        // The anonymous TypeToken subclass keeps the List<Events> element type,
                        // which erasure would otherwise lose before parsing.
                        events = ModelCreator.getListResponse(body, type);

                        sortAllData();
                    } else {
                        Log.e(TAG, "getTodayEvents onResponse: " + response.message());
                    }

                    // This runs for both success and error codes, and hides the spinner that
                    // getCoursesProgress showed.
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }


    /**
     * Builds one section per course, in course order: a TodayCourseAdapter header with today's
     * attendance event, then one TodayAssignmentAdapter for each of that course's assignments.
     * Events whose course id matches no course are not shown, and a null list counts as empty.
     */
    private void sortAllData() {

        MergeAdapter mergeAdapter = new MergeAdapter();
        List<CourseCombinedEvent> courseAssignEventList = new ArrayList<>();

        int courseCount = coursesProgresses != null ? coursesProgresses.size() : 0;
        int eventCount = events != null ? events.size() : 0;
        for (int i = 0; i < courseCount; i++) {
            CourseCombinedEvent combinedEvent = new CourseCombinedEvent();

            combinedEvent.coursesProgress = coursesProgresses.get(i);
            for (int j = 0; j < eventCount; j++) {
                // TextUtils.equals treats two nulls as equal, so an event without a course id
                // matches a course without an id.
                if (TextUtils.equals(events.get(j).event.courseId, coursesProgresses.get(i).courseId)) {
                    if (TextUtils.equals("assignment", events.get(j).eventType)) {
                        combinedEvent.events.add(events.get(j));
                    } else if (TextUtils.equals("attendance", events.get(j).eventType)) {
                        // substring throws if the date is shorter than ten characters. Ten
                        // characters is the length of the yyyy-MM-dd text in todayFormatted.
                        String eventDate = events.get(j).date.substring(0, 10);
                        Log.d(Constants.TAG, eventDate);
                        // If several attendance events match today for one course, the last one in
                        // the events list is kept.
                        if (TextUtils.equals(todayFormatted, eventDate)) {
                            combinedEvent.todayAttendEvent = events.get(j);
                        }
                    }
                }
            }
            courseAssignEventList.add(combinedEvent);
        }

        int count = courseAssignEventList.size();
        for (int i = 0; i < count; i++) {
            mergeAdapter.addAdapter(new TodayCourseAdapter(courseAssignEventList.get(i).coursesProgress,
                    courseAssignEventList.get(i).todayAttendEvent));
            int size = courseAssignEventList.get(i).events.size();
            for (int j = 0; j < size; j++) {
                if (TextUtils.equals("assignment", courseAssignEventList.get(i).events.get(j).eventType)) {
                    mergeAdapter.addAdapter(new TodayAssignmentAdapter(courseAssignEventList.get(i).events.get(j)));
                }
            }
        }

        // An empty merge adapter still replaces the previous one, so a refresh with no courses
        // empties the grid.
        list.setAdapter(mergeAdapter);
    }
}
