/*
 * Shows the student's progress in every course as a grid that can be pulled to refresh. The view
 * is inflated and bound in onCreateView, then onViewCreated sets the refresh colours and starts
 * the first fetch, and each refresh repeats the same fetch. The response is parsed into one
 * CourseProgress per course, each wrapped in its own CoursesProgressAdapter, and the adapters are
 * merged into a single adapter for the grid. onDestroy unbinds the views and cancels outstanding
 * requests, and the failure callback checks for the unbound views that this leaves behind.
 */
package com.eldadex.pupilpath.ui.courses;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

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

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CoursesFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.list)
    GridView list;

    View view;

    private Unbinder unbinder;

    public CoursesFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment reuses the fragment_today layout, which must contain the swipe_refresh,
        // loading and list views bound below.
        view = inflater.inflate(R.layout.fragment_today, container, false);

        // The unbinder is kept so onDestroy can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The colours need a context, so they are skipped when the fragment is not attached.
        if(getContext() != null) {
            swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.custom_blue), ContextCompat.getColor(getContext(), R.color.custom_green), ContextCompat.getColor(getContext(), R.color.custom_red), ContextCompat.getColor(getContext(), R.color.custom_yellow));
        }

        // A pull runs the same fetch as the first load, which also shows the loading bar again.
        swipeRefreshLayout.setOnRefreshListener(this::getCoursesProgress);

        getCoursesProgress();
    }

    /**
     * The loading bar shows on every fetch, including pull-to-refresh. Any response or failure
     * hides it.
     */
    private void getCoursesProgress() {
        loading.setVisibility(View.VISIBLE);
        NetworkClient.get(getContext(), String.format("/students/%1$s/courses/progress", StudentPref.INSTANCE.getStudentId()), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
                // The views are unbound once onDestroy has cancelled this request.
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();

                // Both indicators are cleared before the status check, so an error response also
                // stops them.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);

                if(response.isSuccessful()) {
                    List<CourseProgress> courseProgressList = ModelCreator.getCourseProgress(bytes);

                    MergeAdapter mergeAdapter = new MergeAdapter();

                    // One adapter per course, in response order; an empty list gives an empty
                    // merged adapter and therefore an empty grid.
                    int length = courseProgressList.size();
                    for (int i = 0; i < length; i++) {
                        CoursesProgressAdapter coursesProgressAdapter = new CoursesProgressAdapter(getContext(), courseProgressList.get(i));
                        mergeAdapter.addAdapter(coursesProgressAdapter);
                    }

                    list.setAdapter(mergeAdapter);
                } else {
                    Utils.requestErrorMessage(response.code(), bytes);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding comes before cancelling, so a failure reported by the cancellation finds
        // loading already null.
        unbinder.unbind();
        NetworkClient.cancelAllRequests();
    }
}
