/*
 * Lists the assignments of one course. onCreate reads the course from the intent, sets up the
 * action bar and pull-to-refresh, then loads. getAssignments fetches the course's assignments and
 * replaces the list adapter with a MergeAdapter holding one AssignmentAdapter per assignment.
 * Every load, first or refreshed, uses the courseId kept in the field.
 */
package com.eldadex.pupilpath.ui.assignment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.utils.MergeAdapter;
import com.eldadex.pupilpath.utils.Utils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The assignments of one course (extras "courseId" and "courseName"), one row each. Tapping a row
 * opens the assignment viewer.
 */
public class AssignmentsListActivity extends BaseActivity {

    SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar loading;
    ListView list;

    /**
     * Kept as a field because each pull-to-refresh reloads the same course.
     */
    String courseId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the transcripts layout, which supplies the refresh container, the progress bar
        // and the list used here.
        setContentView(R.layout.fragment_transcripts);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        loading = findViewById(R.id.loading);
        list = findViewById(R.id.list);

        String courseName = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            courseId = extras.getString("courseId");
            courseName = extras.getString("courseName");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Assignments");
            actionBar.setSubtitle(courseName);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The refresh spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.custom_blue), ContextCompat.getColor(this, R.color.custom_green), ContextCompat.getColor(this, R.color.custom_red), ContextCompat.getColor(this, R.color.custom_yellow));
        // A pull runs the same load as the first one.
        swipeRefreshLayout.setOnRefreshListener(this::getAssignments);

        getAssignments();
    }

    private void getAssignments() {
        loading.setVisibility(View.VISIBLE);
        // The path takes the student id, then the course id.
        NetworkClient.get(this, String.format("/students/%1$s/courses/%2$s/assignments", StudentPref.INSTANCE.getStudentId(), courseId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                // The loader and the refresh spinner are cleared before the status check, so both
                // stop on success and on an error status.
                loading.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                if (response.isSuccessful()) {
                    List<Assignment> assignments = ModelCreator.getAssignments(bytes);
                    // Each load builds a new adapter that replaces the previous one, so a refresh
                    // does not append to the old rows.
                    MergeAdapter mergeAdapter = new MergeAdapter();
                    for (Assignment assignment : assignments) {
                        mergeAdapter.addAdapter(new AssignmentAdapter(AssignmentsListActivity.this, assignment));
                    }
                    list.setAdapter(mergeAdapter);
                } else {
                    // A non-success status is passed, with its body, to the shared error handler.
                    Utils.requestErrorMessage(response.code(), bytes);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
