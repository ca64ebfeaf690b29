/*
 * onCreate binds the views and starts one request for the list. Its callback may run off the main
 * thread, so it parses there and posts showStudents and every view change to the UI thread.
 * showStudents builds the adapter that the search box's watcher then filters on each edit. For a
 * student account it also taps the first row once that row is laid out. A pick reaches
 * selectStudent, which opens the main screen in a fresh task.
 */
package com.eldadex.pupilpath.ui.students;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.network.ModelCreator;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Lists the students the user may see: a parent's or student's own (auth/profile/students), or
 * for staff those of the chosen school and term. The search box filters by name or OSIS; picking
 * a student stores it with its school and term and opens the main screen. A student account has
 * only its own record, which is picked at once.
 */
public class StudentPickerActivity extends BaseActivity implements StudentAdapter.StudentSelectedListener {

    EditText pickerSearch;
    ProgressBar progressBar;
    RecyclerView list;
    StudentAdapter studentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker);
        pickerSearch = findViewById(R.id.picker_search);
        progressBar = findViewById(R.id.loading);
        list = findViewById(R.id.list);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.student_picker_title);
            // Reached from another screen of the task (school picker, main screen): Up goes back.
            if (!isTaskRoot()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // Keeps the keyboard closed when the screen opens, even though the search box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        list.setLayoutManager(new LinearLayoutManager(this));
        getStudentList();

        pickerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter only exists once showStudents has run, so edits made while the list
                // is loading are not applied.
                if (studentAdapter != null) {
                    studentAdapter.filter(s.toString());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up acts like Back and returns to the screen below in the task; it is only shown when
        // this activity is not the task root.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void selectStudent(Student student) {
        Intent intent = new Intent(this, TopMainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task before the main screen starts, so the
        // picker and every screen under it are gone and Back from the main screen does not come
        // back here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private boolean isStudentUser() {
        // Locale.US keeps the lower-casing independent of the device language, so a locale with
        // special casing rules cannot turn STUDENT into a different string.
        return UserInfo.INSTANCE.getUserType().toLowerCase(Locale.US).equals("student");
    }

    private boolean hasOwnStudents() {
        String type = UserInfo.INSTANCE.getUserType().toLowerCase(Locale.US);
        return type.equals("parent") || type.equals("student");
    }

    private void getStudentList() {
        progressBar.setVisibility(View.VISIBLE);
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the spinner is hidden and the list stays empty. getMessage can
                // be null, and String.valueOf turns that into the text "null" so getBytes does not
                // throw.
                runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                Utils.errorBody(String.valueOf(e.getMessage()).getBytes(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, up front, because it can only be consumed once and both
                // the parser and the error reporter need the same bytes.
                final byte[] responseBody = response.body().bytes();
                if (response.isSuccessful()) {
                    List<Student> students = ModelCreator.getStudents(responseBody);
                    runOnUiThread(() -> showStudents(students));
                } else {
                    runOnUiThread(() -> progressBar.setVisibility(View.GONE));
                    Utils.requestErrorMessage(response.code(), responseBody);
                }
            }
        };
        // Parents and students fetch their own records from a full URL built on the base URL;
        // every other user type asks NetworkClient for the relative /students path.
        if (hasOwnStudents()) {
            NetworkClient.getNoBase(this, Utils.getBaseUrl() + "/api/auth/profile/students", callback);
        } else {
            NetworkClient.get(this, "/students", callback);
        }
    }

    private void showStudents(List<Student> students) {
        progressBar.setVisibility(View.GONE);
        studentAdapter = new StudentAdapter(students, false, this);
        list.setAdapter(studentAdapter);
        if (isStudentUser() && !students.isEmpty()) {
            // The student's own record: tapped for the user once the list shows it.
            list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // This is null until the RecyclerView has laid out row 0, so the listener
                    // keeps waiting across layouts. It removes itself before clicking, so the pick
                    // happens only once.
                    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
                    if (holder != null) {
                        list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        holder.itemView.performClick();
                    }
                }
            });
        }
    }
}
