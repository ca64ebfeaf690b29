package com.eldadex.pupilpath.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StaticPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.app.AboutActivity;
import com.eldadex.pupilpath.ui.app.BaseActivity;
import com.eldadex.pupilpath.ui.app.SettingsActivity;
import com.eldadex.pupilpath.ui.launch.AuthActivity;
import com.eldadex.pupilpath.ui.notificationcenter.NotificationsActivity;
import com.eldadex.pupilpath.ui.registration.AddStudentActivity;
import com.eldadex.pupilpath.ui.students.StudentPickerActivity;
import com.eldadex.pupilpath.utils.Utils;

/**
 * The main screen: shows the chosen section fragment in frame_container under the action bar,
 * whose menu switches between the sections, opens the other screens, and logs out.
 */
public class TopMainActivity extends BaseActivity {

    private static final String KEY_TITLE = "section_title";

    /**
     * The switcher's entries in menu order, one line each: a section fragment shown in
     * frame_container, or a screen that is opened. The first fragment section shows on open.
     */
    private static final Section[] SECTIONS = {
            Section.fragment("Today", com.eldadex.pupilpath.ui.today.TodayHolderFragment.class),
            Section.fragment("Schedule", com.eldadex.pupilpath.ui.schedule.ScheduleFragment.class),
            Section.fragment("Attendance", com.eldadex.pupilpath.ui.attendance.DailyAttendanceFragment.class),
            Section.fragment("Courses", com.eldadex.pupilpath.ui.courses.CoursesFragment.class),
            Section.fragment("Assessments", com.eldadex.pupilpath.ui.assessments.AssessmentsFragment.class),
            Section.fragment("Report Card", com.eldadex.pupilpath.ui.reportcard.ReportCardFragment.class),
            Section.fragment("Transcripts", com.eldadex.pupilpath.ui.transcripts.TranscriptsFragment.class),
            Section.fragment("GPA", com.eldadex.pupilpath.ui.gpa.GPAFragment.class),
            Section.screen("Switch Student", StudentPickerActivity.class),
            Section.screen("Mail", com.eldadex.pupilpath.ui.mail.MailboxActivity.class),
            Section.fragment("Student Picture", StudentPictureFragment.class),
            Section.screen("Notifications", NotificationsActivity.class),
            Section.screen("Settings", SettingsActivity.class),
            Section.screen("About", AboutActivity.class),
            Section.screen("Add Student", AddStudentActivity.class),
    };

    @BindView(R.id.frame_container)
    FrameLayout frameLayout;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_main);
        unbinder = ButterKnife.bind(this);

        if (savedInstanceState != null) {
            setTitle(savedInstanceState.getCharSequence(KEY_TITLE, getTitle()));
        } else {
            for (Section section : SECTIONS) {
                if (section.fragment != null && !DialogFragment.class.isAssignableFrom(section.fragment)) {
                    showSection(section);
                    break;
                }
            }
        }

        if (!StaticPref.INSTANCE.getHasSeenPictureTutorial()) {
            StaticPref.INSTANCE.setHasSeenPictureTutorial(true);
            Utils.showStudentPicTutorialDialog(getString(R.string.student_picture),
                    getString(R.string.picture_tutorial_message), this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(StudentPref.INSTANCE.getFirstName() + " " + StudentPref.INSTANCE.getLastName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence(KEY_TITLE, getTitle());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SECTIONS.length; i++) {
            menu.add(Menu.NONE, Menu.FIRST + i, i, SECTIONS[i].title);
        }
        menu.add(Menu.NONE, Menu.FIRST + SECTIONS.length, SECTIONS.length, R.string.log_out);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int index = item.getItemId() - Menu.FIRST;
        if (index >= 0 && index < SECTIONS.length) {
            Section section = SECTIONS[index];
            if (section.fragment != null) {
                showSection(section);
            } else {
                startActivity(new Intent(this, section.screen));
            }
            return true;
        } else if (index == SECTIONS.length) {
            logOut();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    private void showSection(Section section) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), section.fragment.getName());
        if (fragment instanceof DialogFragment) {
            // A flow shown over the current section (the student picture).
            ((DialogFragment) fragment).show(getSupportFragmentManager(), section.title);
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
        setTitle(section.title);
    }

    /**
     * Ends the session (the username, school and term are kept; the chosen student is not, or the next
     * user to sign in would get it) and goes back to the login screen.
     * Requests still on their way are dropped: their answers would reach screens without a token.
     */
    private void logOut() {
        NetworkClient.cancelAllRequests();
        AuthSessionPref.INSTANCE.logout();
        StudentPref.INSTANCE.setStudentId(null);
        Intent intent = new Intent(this, AuthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private static final class Section {
        final String title;
        final Class<? extends Fragment> fragment;
        final Class<? extends Activity> screen;

        private Section(String title, Class<? extends Fragment> fragment, Class<? extends Activity> screen) {
            this.title = title;
            this.fragment = fragment;
            this.screen = screen;
        }

        static Section fragment(String title, Class<? extends Fragment> fragment) {
            return new Section(title, fragment, null);
        }

        static Section screen(String title, Class<? extends Activity> screen) {
            return new Section(title, null, screen);
        }
    }
}
