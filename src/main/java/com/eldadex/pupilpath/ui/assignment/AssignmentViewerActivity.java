/*
 * Shows one assignment as a three-page ViewPager with tabs. onCreate reads the intent extras and
 * either shows the assignment at once or requests it by course and assignment id. showAssignment
 * then sets the action bar subtitle and the pages. Every page fragment receives the same
 * assignment, serialized back to JSON under "details".
 */
package com.eldadex.pupilpath.ui.assignment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One assignment in three tabs: details, description and files. It is given the whole assignment
 * as JSON under "details", or only its ids ("assignId" and "courseId", or a "details" holding just
 * the ids), in which case the assignment is loaded first.
 */
public class AssignmentViewerActivity extends BaseActivity {

    private static final String[] TAB_TITLES = {"Details", "Description", "Files"};

    ViewPager pager;
    TabLayout tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_viewer);
        pager = findViewById(R.id.pager);
        tabs = findViewById(R.id.tabs);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Assignment");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Assignment assignment = null;
        String assignId = null;
        String courseId = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Gson returns null for a missing "details" string, which leaves assignment null.
            assignment = new Gson().fromJson(extras.getString("details"), Assignment.class);
            assignId = extras.getString("assignId");
            courseId = extras.getString("courseId");
        }

        // A due date together with a file list marks a complete assignment; anything less is
        // treated as ids only.
        if (assignment != null && assignment.dueDate != null && assignment.files != null) {
            showAssignment(assignment);
        } else {
            // Ids inside "details" take precedence over the separate "assignId" and "courseId"
            // extras.
            if (assignment != null) {
                if (assignment.assignmentId != null) assignId = assignment.assignmentId;
                if (assignment.courseId != null) courseId = assignment.courseId;
            }
            getAssignment(courseId, assignId);
        }
    }

    private void getAssignment(String courseId, String assignId) {
        // The positional slots take the student id, the course id and the assignment id, in that
        // order. For example, course "c1" and assignment "a7" fill the second and third slots.
        NetworkClient.get(this, String.format("/students/%1$s/courses/%2$s/assignments/%3$s", StudentPref.INSTANCE.getStudentId(), courseId, assignId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null", so errorBody always
                // receives bytes.
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so a failed request can pass its error
                // bytes on.
                byte[] bytes = response.body().bytes();
                if (response.isSuccessful()) {
                    showAssignment(ModelCreator.getAssignment(bytes));
                } else {
                    Utils.requestErrorMessage(response.code(), bytes);
                }
            }
        });
    }

    private void showAssignment(Assignment assignment) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(assignment.title);
        }
        // Serialized once here and shared by all three pages.
        final String details = new Gson().toJson(assignment);
        // With this behaviour, only the visible page is resumed; the others stop at started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Position 0 is details, 1 is description, and any other position is the files
                // page; getCount limits positions to 0 through 2.
                if (position == 0) {
                    fragment = new AssignmentDetailsFragment();
                } else if (position == 1) {
                    fragment = new AssignmentDescriptionFragment();
                } else {
                    fragment = new AssignmentMaterialFragment();
                }
                Bundle args = new Bundle();
                args.putString("details", details);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        // Called after setAdapter, so the tabs take their count and titles from getPageTitle.
        tabs.setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
