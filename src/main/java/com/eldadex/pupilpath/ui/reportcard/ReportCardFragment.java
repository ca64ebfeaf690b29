/*
 * Shows a student's report card as a list of course rows for one marking period.
 * getStudentReportCard fetches the report cards for the student in StudentPref, parses them with
 * ModelCreator and gives the list a MergeAdapter holding one ReportCardMpAdapter per course;
 * swipe-to-refresh repeats the fetch. The first successful response fills mps, which the menu's
 * picker offers; picking one sets mp, retitles the menu item and fetches again. With no mp chosen,
 * the first period in the response is listed.
 */
package com.eldadex.pupilpath.ui.reportcard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.main.BaseFragment;
import com.eldadex.pupilpath.utils.MergeAdapter;
import com.eldadex.pupilpath.utils.Utils;
import com.etsy.android.grid.StaggeredGridView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReportCardFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.loading)
    ProgressBar loading;

    private Unbinder unbinder;
    @BindView(R.id.list)
    ListView list;
    /**
     * Marking period picked by the user, as its number in string form; while null, each response
     * shows its first period.
     */
    private String mp;
    /**
     * Period numbers from the first successful response, kept across refreshes because they are
     * only filled while this is null.
     */
    private List<String> mps;

    /**
     * Menu item that shows the current period as "MP n"; it is set in onCreateOptionsMenu and may
     * still be null when a response arrives.
     */
    private MenuItem mpItem;



/***************LIFE CYCLE*************/

    /**
     * On create lifecycle method
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);

    }

    /**
     * CREATES THE VIEW
     *  @param inflater
     * @param container
     * @param savedInstanceState
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View appView = inflater.inflate(R.layout.fragment_transcripts, container, false);
        // Binds the @BindView fields to views in the inflated layout; the returned unbinder nulls
        // them again in onDestroy.
        unbinder =  ButterKnife.bind(this, appView);
        return appView;
    }


    /**
     * Set on setOnRefreshListeners and color schemes here
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        // getContext is null once the fragment is detached, and the colors are then skipped.
        if(context != null) {
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.custom_blue),
                    ContextCompat.getColor(context, R.color.custom_green),
                    ContextCompat.getColor(context, R.color.custom_red),
                    ContextCompat.getColor(context, R.color.custom_yellow));
        }
        // Each pull repeats the whole fetch with the current mp; the first fetch starts as soon as
        // the views exist.
        swipeRefreshLayout.setOnRefreshListener(this::getStudentReportCard);
        getStudentReportCard();

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        NetworkClient.cancelAllRequests();
    }





    private void getStudentReportCard(){
        loading.setVisibility(View.VISIBLE);
        Context context = getContext();
        if(context != null) {
            // For example, student id 42 gives the path "/students/42/courses/reportcards".
            NetworkClient.get(context, String.format("/students/%1$s/courses/reportcards", StudentPref.INSTANCE.getStudentId()), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // String.valueOf turns a null message into "null", so getBytes always has a
                    // string to work on.
                    Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                    // The views are unbound once onDestroy has cancelled this request.
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Context context = getContext();
                    // The body is read once, before the status check, because an OkHttp response
                    // body can be consumed only once and both branches need it.
                    byte[] body = response.body().bytes();
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        Utils.longInfo(body);
                        ReportcardResponse reportCardResponse = ModelCreator.getReportCardResponse(body);
                        MergeAdapter mergeAdapter = new MergeAdapter();

                        // For example, periods 1, 2 and 3 give mps ["1", "2", "3"]; later
                        // refreshes keep this list even if the server returns other periods.
                        if (mps == null) {
                            int mpCount = reportCardResponse.mps.size();
                            mps = new ArrayList<String>();
                            for (int i = 0; i < mpCount; i++) {
                                mps.add(reportCardResponse.mps.get(i).mp + "");
                            }
                        }

                        // The context is read again because the fragment may have been detached
                        // during the request; without it no rows are built and the list keeps its
                        // old adapter.
                        if (context != null) {
                            ReportCardMpAdapter adapter;
                            if (mp == null) {
                                if(mpItem != null) {
                                    // get(0) throws when the response has no periods, and the
                                    // catch leaves the title unchanged in that case.
                                    try {
                                        mpItem.setTitle("MP " + reportCardResponse.mps.get(0).mp);
                                    } catch (Exception e) {
                                    }
                                }
                                // No marking period has begun early in the year: nothing to list.
                                int size = reportCardResponse.mps.isEmpty() ? 0 : reportCardResponse.mps.get(0).courses.size();
                                for (int i = 0; i < size; i++) {
                                    adapter = new ReportCardMpAdapter(context, reportCardResponse.mps.get(0).courses.get(i), true);
                                    mergeAdapter.addAdapter(adapter);
                                }
                            } else {
                                // Each period's number is compared as text with mp, e.g. mp "2"
                                // matches period 2; if nothing matches, the list gets an empty
                                // adapter.
                                int mpSize = reportCardResponse.mps.size();
                                for (int i = 0; i < mpSize; i++) {
                                    if (TextUtils.equals(mp, reportCardResponse.mps.get(i).mp + ""))
                                        for (int j = 0; j < reportCardResponse.mps.get(i).courses.size(); j++) {
                                            adapter = new ReportCardMpAdapter(context, reportCardResponse.mps.get(i).courses.get(j), true);
                                            mergeAdapter.addAdapter(adapter);
                                        }
                                }
                            }
                            // The whole adapter is replaced on each fetch, so rows from the
                            // previous fetch disappear.
                            list.setAdapter(mergeAdapter);
                        }
                    } else {
                        // On a status outside 200 to 299, the code and body go to
                        // Utils.requestErrorMessage and the list stays as it was.
                        Utils.requestErrorMessage(response.code(), body);
                    }
                }
            });
        }
    }

    /**
     * Creates the menu
     * @param menu
     * @param inflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.course_view_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        mpItem = menu.findItem(R.id.action_mp);
    }

    /**
     * Handles the menu click
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_mp) {
            // mps stays null until a successful response, so the picker cannot open before data
            // arrives.
            if(mps != null)
                setUpMpPicker();
            else
                Toast.makeText(getContext(), "Unable to find marking periods to filter!", Toast.LENGTH_LONG).show();
        }
        // Returns true for every item, so each menu event counts as handled here.
        return true;
    }

    /**
     * Handles the picking mechanic for the report card
     * SHows a dialog to pick between all the marking periods.
     */
    private void setUpMpPicker() {
        // A new dialog is built on each tap, listing mps in a StaggeredGridView through
        // MarkingPeriodPickerAdapter.
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_list_student);
        dialog.setTitle("Pick A Marking Period");
        dialog.setCancelable(true);

        StaggeredGridView gridView = dialog.findViewById(R.id.grid_view);
        gridView.setAdapter(new MarkingPeriodPickerAdapter(mps));
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {

            // The grid position indexes mps directly because the adapter shows mps in the same
            // order.
            mp = mps.get(i);
            mpItem.setTitle("MP " + mp );

            // The report card is fetched again rather than filtered from the earlier response.
            getStudentReportCard();
            dialog.dismiss();

        });
        dialog.show();
    }
}
