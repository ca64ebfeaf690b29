/*
 * Shows a strip of dates above a pager of per-day pages, keeps the two in step, and fetches event
 * totals for a window of days around the chosen date. After the view is created, getEventTotals
 * requests totals for ten days either side of now. On success it builds the date adapter, snap
 * helper, pager adapter and both listeners on the UI thread. Afterwards scrolling, snapping,
 * tapping or the today menu action move the selection: center scrolls the strip to a position, and
 * refreshEventTotals reloads totals around the selected date. The shared flags currentPosition,
 * justSnapped, todaySelect and hasRefreshed stop the pager and strip callbacks from re-triggering
 * each other.
 */
package com.eldadex.pupilpath.ui.today;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.MainApp;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RequestParams;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.utils.TodayDateItem;
import com.eldadex.pupilpath.utils.Utils;
import com.eldadex.pupilpath.viewcomponents.TodayDateRecyclerView;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pl.rspective.pagerdatepicker.PagerDatePickerDateFormat;
import pl.rspective.pagerdatepicker.view.RecyclerViewInsetDecoration;

public class TodayHolderFragment extends BaseFragment {

    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.date_list)
    TodayDateRecyclerView dateList;
    private CustomDateAdapter dateAdapter;
    /**
     * Day-first pattern whose output the picker's own dd-MM-yyyy format parses back, which drops
     * the time of day.
     */
    private SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    /**
     * Month-first pattern used for the startDate and endDate query parameters and for the today
     * analytics label.
     */
    private SimpleDateFormat requestFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    /**
     * These three give the range and initial selection handed to CustomDateAdapter; they stay null
     * until the first successful totals response.
     */
    private Date start = null;
    private Date end = null;
    private Date defaultDate = null;

    private Date todayDate;
    private List<EventTotalsResponse> eventsResponse;
    private TodayDatePagerFragmentAdapter pagerFragmentAdapter;
    /**
     * Set once totals were reloaded for the pager position matching currentPosition, so repeated
     * scroll callbacks for that position refresh only once; cleared when the position changes.
     */
    private Boolean hasRefreshed = false;
    /**
     * True from the today menu action until the pager reports SCROLL_STATE_IDLE; while it is set,
     * the strip's idle snap handling is skipped so it does not override the jump to today.
     */
    private boolean todaySelect = false;
    private Unbinder unbinder;
    /**
     * Strip position last centered or snapped to. It is null until the first center or snap, and
     * item taps do nothing while it is null.
     */
    private Integer currentPosition;
    private long startDate;
    private long endDate;
    /**
     * Last computed center offset, returned by getCenterOffset when the requested child view does
     * not exist.
     */
    private int mFallbackCenterOffset;
    private boolean mIgnoreIfVisible;
    private boolean mIgnoreIfCompletelyVisible;
    private Tracker tracker;
    /**
     * Set by the snap handler just before it moves the pager, so the resulting page-selected
     * callback does not call center again; that callback clears it.
     */
    private boolean justSnapped;
    private SnapHelper helper;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics tracker that receives every picker and menu event sent from this fragment.
        tracker = ((MainApp) getActivity().getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);
        // Required for onCreateOptionsMenu to be called, so the today action appears.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        // Kept in a field so onDestroy unbinds only when a view was inflated and bound.
        view = inflater.inflate(R.layout.fragment_today_holder, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        todayDate = new Date();
        // Three days in milliseconds is 3 * 24 * 60 * 60 * 1000 = 259,200,000, which fits in int
        // arithmetic before it is widened to long.
        startDate = todayDate.getTime() - (3 * 24 * 60 * 60 * 1000);
        endDate = todayDate.getTime() + (3 * 24 * 60 * 60 * 1000);
        // Needs the bound views, so it runs here rather than in onCreate.
        getEventTotals();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_today_holder_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_today:
                Utils.sendAnalyticEvent(tracker, "Today", "Today Button", requestFormat.format(todayDate), new Date().getTime());
                if(dateAdapter != null) {
                    // Set before the selection changes, so the strip's scroll listener does not
                    // snap to another date while the jump to today is in progress.
                    todaySelect = true;
                    int todayDatePosition = dateAdapter.getTodayDatePosition();
                    dateAdapter.setSelectedDate(todayDatePosition, true);
                }
        }
        // Returns true for every item, so the menu event is always consumed here.
        return true;
    }

    private void getEventTotals() {
        // Stays visible until the request fails, the request is not sent, or a successful response
        // has wired up the views.
        loading.setVisibility(View.VISIBLE);
        Calendar cal = Calendar.getInstance();
        // The window is ten days either side of now. These locals shadow the startDate and endDate
        // fields, and the Runnable below reads the local endDate.
        cal.add(Calendar.DATE, -10);

        long startDate = cal.getTimeInMillis();

        Calendar calEnd = Calendar.getInstance();
        calEnd.add(Calendar.DATE, 10);

        long endDate = calEnd.getTimeInMillis();

        RequestParams params = new RequestParams();
        params.add("startDate", requestFormat.format(new Date(startDate)));
        params.add("endDate", requestFormat.format(new Date(endDate)));

        // The path holds the stored student id; get returns whether the request went out.
        boolean sent = NetworkClient.get(getContext(), String.format("/students/%1$s/events/totals",
                StudentPref.INSTANCE.getStudentId()), params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                // onDestroy unbinds the views before it cancels the calls still running.
                if (isAdded()) {
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, before switching threads, because an OkHttp response body
                // can be consumed only once; the same bytes serve the error branch.
                final byte[] responseBody = response.body().bytes();

                if (response.isSuccessful()) {

                    // Null when the fragment is no longer attached, in which case the response
                    // data is dropped.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.longInfo(responseBody);

                                eventsResponse = ModelCreator.getEventTotals(responseBody);

                                // Adds spacing around each date card, sized by the
                                // date_card_insets dimension.
                                dateList.addItemDecoration(new RecyclerViewInsetDecoration(getActivity(), R.dimen.date_card_insets));

                                todayDate = new Date();
                                try {
                                    // Each bound goes through a format and then a picker parse,
                                    // which drops the time of day: start comes from a fixed
                                    // literal, end is ten days ahead of now, and defaultDate is
                                    // today. A ParseException leaves the field unchanged, which is
                                    // null on first load.
                                    start = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT.parse("02-12-2000");
                                    end = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT.parse(date_format.format(endDate));
                                    defaultDate = PagerDatePickerDateFormat.DATE_PICKER_DD_MM_YYYY_FORMAT.parse(date_format.format(todayDate));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // The adapter receives the range, today's date and the fetched
                                // totals.
                                dateAdapter = new CustomDateAdapter(start, end, defaultDate, eventsResponse);
                                dateList.setAdapter(dateAdapter);
                                // LinearSnapHelper settles the strip on the child nearest its
                                // center after a drag or fling; the scroll listener reads that
                                // child back with findSnapView.
                                helper = new LinearSnapHelper();
                                helper.attachToRecyclerView(dateList);

                                // Pages come from the strip's adapter, so strip and pager share
                                // positions, as pager.setCurrentItem(position) below relies on;
                                // each page is a TodayFragment for that position and its time in
                                // millis.
                                pagerFragmentAdapter = new TodayDatePagerFragmentAdapter(getChildFragmentManager(), dateList.getDateAdapter()) {
                                    @Override
                                    protected Fragment getFragment(int position, long millis) {
                                        return TodayFragment.getInstance(position, millis);
                                    }
                                };
                                pager.setAdapter(pagerFragmentAdapter);
                                // ViewPager raises any limit below 1 to 1, so the neighbouring
                                // pages are still kept.
                                pager.setOffscreenPageLimit(0);
                                dateList.setPager(pager);

                                dateList.setDatePickerListener(new TodayDateRecyclerView.DatePickerListener() {
                                    @Override
                                    public void onDatePickerItemClick(TodayDateItem item, int position) {
                                        Utils.sendAnalyticEvent(tracker, "Today", "Today Picker", "Tap", new Date().getTime());
                                        // A tap refreshes only when its position differs from the
                                        // current one; while currentPosition is null, nothing
                                        // happens.
                                        if (currentPosition != null && currentPosition != position) {
                                            refreshEventTotals(item);
                                            currentPosition = position;
                                        }
                                    }

                                    @Override
                                    public void onDatePickerPageSelected(int position) {
                                        Utils.sendAnalyticEvent(tracker, "Today", "Today Picker", "Tap", new Date().getTime());
                                        // A selection caused by the snap handler skips centering,
                                        // because the strip has already settled on that position.
                                        if (!justSnapped) {
                                            center(position);
                                        }
                                        justSnapped = false;
                                    }

                                    @Override
                                    public void onDatePickerPageStateChanged(int state) {
                                        Log.d("STATE", " " + state);
                                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                                            // Idle pager ends the today jump, which re-enables
                                            // snap handling in the strip.
                                            todaySelect = false;
                                        }
                                    }

                                    @Override
                                    public void onDatePickerPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        Utils.sendAnalyticEvent(tracker, "Today", "Today Picker", "Scroll", new Date().getTime());
                                        // A new position resets hasRefreshed. The very first
                                        // scroll callback also centers the strip, which sets
                                        // currentPosition when the layout manager is a
                                        // LinearLayoutManager.
                                        if (currentPosition == null || currentPosition != position) {
                                            hasRefreshed = false;
                                            if (currentPosition == null) {
                                                center(position);
                                            }
                                        }
                                        // Example: with currentPosition 5, the first scroll
                                        // callback for position 5 reloads totals and later
                                        // callbacks for 5 do nothing, until a callback for another
                                        // position clears the flag.
                                        if (currentPosition == position && !hasRefreshed) {
                                            TodayDateItem item = dateAdapter.getItem(position);
                                            refreshEventTotals(item);
                                            hasRefreshed = true;
                                        }
                                    }
                                });

                                dateList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);

                                        // Runs only once the strip has stopped moving, and not
                                        // while todaySelect is set.
                                        if (newState == RecyclerView.SCROLL_STATE_IDLE && !todaySelect) {
                                            Log.d("TodayDateList", "onScrollStateChanged: in the loop");

                                            // findSnapView returns the child the snap helper
                                            // settles on; its adapter position is the chosen date.
                                            View snapView = helper.findSnapView(dateList.getLayoutManager());
                                            int position = dateList.getChildAdapterPosition(snapView);
                                            // NO_POSITION means the snapped view has no adapter position,
                                            // so neither the pager nor the totals change.
                                            if (position != RecyclerView.NO_POSITION) {
                                                // Set before setCurrentItem, so
                                                // onDatePickerPageSelected does not re-center the
                                                // strip.
                                                justSnapped = true;
                                                currentPosition = position;
                                                Log.d("POSITION SNAP", "SNAPPING TO " + position);
                                                TodayDateItem item = dateAdapter.getItem(position);
                                                refreshEventTotals(item);
                                                try {
                                                    // Flushes pending child fragment transactions before
                                                    // switching page. If this is called while
                                                    // transactions are already executing, the
                                                    // IllegalStateException is logged and the page still
                                                    // changes.
                                                    getChildFragmentManager().executePendingTransactions();
                                                }catch(IllegalStateException e) {
                                                    Log.e("TodayDateList", e.getMessage());
                                                }
                                                pager.setCurrentItem(position);
                                            }
                                        }
                                    }

                                });

                                // The spinner is hidden only after the adapters and listeners are
                                // all in place.
                                loading.setVisibility(View.GONE);
                            }
                        });

                    }
                } else {
                    // On a non-success status, the code and body go to requestErrorMessage and
                    // nothing is built.
                    Utils.requestErrorMessage(response.code(), responseBody);
                }
            }
        });
        // Offline, nothing is sent and no callback comes.
        if (!sent) {
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the same request as getEventTotals, centered on the item's date: day D gives a window
     * from D-10 to D+10, each bound formatted month first. On success the new totals replace
     * eventsResponse and go to dateAdapter.updateTotals. There is no spinner, and a failure is
     * only logged.
     */
    private void refreshEventTotals(TodayDateItem item) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(item.getDate());
        cal.add(Calendar.DATE, -10);

        long startDate = cal.getTimeInMillis();

        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(item.getDate());
        calEnd.add(Calendar.DATE, 10);

        long endDate = calEnd.getTimeInMillis();

        RequestParams params = new RequestParams();
        params.add("startDate", requestFormat.format(new Date(startDate)));
        params.add("endDate", requestFormat.format(new Date(endDate)));

        NetworkClient.get(getContext(), String.format("/students/%1$s/events/totals",
                StudentPref.INSTANCE.getStudentId()), params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final byte[] responseBody = response.body().bytes();

                if (response.isSuccessful()) {
                    Utils.longInfo(responseBody);

                    eventsResponse = ModelCreator.getEventTotals(responseBody);
                    dateAdapter.updateTotals(eventsResponse);
                } else {
                    Utils.requestErrorMessage(response.code(), responseBody);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the three bound view fields; view is null only when onCreateView never
        // ran.
        if (view != null) {
            unbinder.unbind();
        }
        NetworkClient.cancelAllRequests();
    }

    /**
     * Scrolls the strip so the item at position sits in the middle and, with a
     * LinearLayoutManager, records that item as currentPosition.
     */
    public void center(final int position) {
        if (mIgnoreIfCompletelyVisible && isCompletelyVisible(position)) return;
        if (mIgnoreIfVisible) return;

        final RecyclerView.LayoutManager layoutManager = dateList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            // The offset comes from child index 0, the first attached child, so the target is
            // centered only when it is as wide as that child. scrollToPositionWithOffset puts the
            // item's leading edge that many pixels from the start. Example: a 1080 px strip and
            // 200 px cards give 540 - 100 = 440.
            final int offset = getCenterOffset(llm.getOrientation(), 0);
            // Scrolls only when the position changes, but currentPosition is updated every time.
            if (currentPosition == null || position != currentPosition)
                llm.scrollToPositionWithOffset(position, offset);
            currentPosition = position;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            final StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) layoutManager;
            sglm.scrollToPositionWithOffset(position, getCenterOffset(sglm.getOrientation(), 0));
            // The Runnable runs at once on this thread and is not posted. It looks for the target
            // among the visible items, with j as its child index, and scrolls again using that
            // child's size.
            new Runnable() {
                @Override
                public void run() {
                    final int firstVisible = getFirstVisiblePosition(dateList);
                    final int lastVisible = getLastVisiblePosition(dateList);
                    for (int i = firstVisible, j = 0; i < lastVisible; i++, j++) {
                        if (i == position) {
                            final int offset = getCenterOffset(
                                    sglm.getOrientation(), j);
                            sglm.scrollToPositionWithOffset(position, offset);
                            break;
                        }
                    }
                }
            }.run();
        } else {
            throw new UnsupportedOperationException("unsupported layout manager");
        }
    }

    private boolean isCompletelyVisible(int position) {
        final int first = getFirstCompletelyVisiblePosition(dateList);
        final int last = getLastCompletelyVisiblePosition(dateList);
        // Inclusive at both ends. When no item is fully shown, both ends are NO_POSITION (-1), so
        // any real position gives false.
        return first <= position && last >= position;
    }

    /**
     * Returns the adapter position of the first visible item.
     */
    private int getFirstVisiblePosition(RecyclerView dateList) {
        final RecyclerView.LayoutManager layoutManager = dateList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        // A manager that is neither Linear nor StaggeredGrid fails this cast with
        // ClassCastException.
        final StaggeredGridLayoutManager gridLayoutManager
                = (StaggeredGridLayoutManager) layoutManager;
        // Staggered grids report one position per span; after sorting, the smallest is the first
        // visible item.
        final int[] positions = gridLayoutManager.findFirstVisibleItemPositions(null);
        Arrays.sort(positions);
        return positions[0];
    }

    /**
     * Returns the adapter position of the last visible item.
     */
    private int getLastVisiblePosition(RecyclerView dateList) {
        final RecyclerView.LayoutManager layoutManager = dateList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        final StaggeredGridLayoutManager gridLayoutManager
                = (StaggeredGridLayoutManager) layoutManager;
        final int[] positions = gridLayoutManager.findLastVisibleItemPositions(null);
        Arrays.sort(positions);
        // After sorting, the largest per-span position is the last visible item.
        return positions[positions.length - 1];
    }

    /**
     * Returns the adapter position of the first completely visible item.
     */
    private int getFirstCompletelyVisiblePosition(RecyclerView dateList) {
        final RecyclerView.LayoutManager layoutManager = dateList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager)
                    .findFirstCompletelyVisibleItemPosition();
        final StaggeredGridLayoutManager gridLayoutManager
                = (StaggeredGridLayoutManager) layoutManager;
        final int[] positions = gridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
        Arrays.sort(positions);
        // The smallest per-span position is taken, as in getFirstVisiblePosition.
        return positions[0];
    }

    /**
     * Returns the adapter position of the last completely visible item.
     */
    private int getLastCompletelyVisiblePosition(RecyclerView dateList) {
        final RecyclerView.LayoutManager layoutManager = dateList.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) layoutManager)
                    .findLastCompletelyVisibleItemPosition();
        final StaggeredGridLayoutManager gridLayoutManager
                = (StaggeredGridLayoutManager) layoutManager;
        final int[] positions = gridLayoutManager.findLastCompletelyVisibleItemPositions(null);
        Arrays.sort(positions);
        // The largest per-span position is taken, as in getLastVisiblePosition.
        return positions[positions.length - 1];
    }

    /**
     * Returns center offset of RecyclerView.
     * If RecyclerView is not visible at the moment method will return offset calculated from
     * the RecyclerView's own size. When the requested child View doesn't exist the last
     * calculated (fallback) offset is returned.
     *
     * @param orientation Use LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL
     * @param viewIndex   Index of view you want to calculate center offset
     * @return offset used to automatically center the view in dateList.
     */
    private int getCenterOffset(int orientation, int viewIndex) {

        // viewIndex is a child index among the attached views, not an adapter position.
        final View view = dateList.getChildAt(viewIndex);
        if (view == null) return mFallbackCenterOffset;

        final Rect dateListRect = new Rect();
        // getGlobalVisibleRect gives the on-screen visible part of the strip, so a clipped strip
        // centers on what is showing. It returns false when no part is visible, and the strip's
        // own width or height is used instead.
        if (dateList.getGlobalVisibleRect(dateListRect)) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                mFallbackCenterOffset = dateListRect.width() / 2 - view.getWidth() / 2;
            } else
                mFallbackCenterOffset = dateListRect.height() / 2 - view.getHeight() / 2;
        } else {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                mFallbackCenterOffset = dateList.getWidth() / 2 - view.getWidth() / 2;
            } else
                mFallbackCenterOffset = dateList.getHeight() / 2 - view.getHeight() / 2;
        }

        // Every branch above stores its result, so a later call whose child is missing reuses it.
        return mFallbackCenterOffset;
    }
}
