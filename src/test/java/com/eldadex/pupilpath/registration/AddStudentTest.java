/*
 * Signs a parent in through the login screen before each test, then adds a student with
 * AddStudentActivity. It checks the server's account, the session the app switches to, and the
 * screens that list the new student. The picker field keeps the student picker reached at sign-in,
 * and each test starts AddStudentActivity with it as the intent's context. The Steps helpers do
 * the typing, school picking and verifying and wait for the screens that follow.
 */
package com.eldadex.pupilpath.registration;

import static com.eldadex.pupilpath.registration.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.Session;
import com.eldadex.pupilpath.db.ObjectBox;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.launch.AuthActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.registration.AddStudentActivity;
import com.eldadex.pupilpath.ui.registration.SchoolDBModel;
import com.eldadex.pupilpath.ui.students.StudentPickerActivity;
import com.google.gson.JsonPrimitive;
import host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: a signed-in parent adds a student to their account. */
@RunWith(RobolectricTestRunner.class)
public class AddStudentTest {
    /**
     * The student picker reached by signing in, used as the context of the intents that start
     * later screens.
     */
    private Activity picker;

    @Before
    public void signIn() {
        freshStart();
        Activity login = Host.start(AuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
        type(login, R.id.username_text, "parent@example.org");
        type(login, R.id.password_text, "Parent123");
        click(login, R.id.layout_login_button);
        // Sign-in ends on the student picker, listing the parent's existing student, Ava.
        picker = until(login, a -> a instanceof StudentPickerActivity && shows(a, "Ava"));
    }

    @Test
    public void parentAddsAStudentWhomTheMainScreenShowsAndThePickerLists() {
        Activity add = Host.start(AddStudentActivity.class, new Intent(picker, AddStudentActivity.class));
        // Typing "river" searches the schools, and the match is picked by its full name.
        pickSchool(add, "river", "Riverside Middle School");
        // Student 2004 with the birth date the server holds for it; the refusal test uses the day
        // before.
        verify(add, "2004", "06/30/2013");
        // The success toast marks the server's acceptance, and front is the screen the app is on
        // by then.
        Activity front = until(add, a -> "Student added successfully.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(user("parent@example.org").getAsJsonArray("students").contains(new JsonPrimitive("2004")));

        // Adding switches the session to the new student, so the main screen's subtitle and the
        // stored school, term and student are all Mia's (2004).
        TopMainActivity main = (TopMainActivity) at(front, TopMainActivity.class);
        assertEquals("Mia Chen", String.valueOf(main.getSupportActionBar().getSubtitle()));
        assertEquals("1001", AuthSessionPref.INSTANCE.getSchoolId());
        assertEquals("102", AuthSessionPref.INSTANCE.getTerm());
        assertEquals("2004", StudentPref.INSTANCE.getStudentId());
        assertEquals("Riverside Middle School", StudentPref.INSTANCE.getSchoolName());
        // Her courses load for the new student's school and term.
        View courses = Session.open(main, "Courses").getView();
        waitFor(() -> Host.texts(courses).contains("Mathematics 7"));

        // A picker opened afterwards lists Mia too.
        Activity again = Host.start(StudentPickerActivity.class, new Intent(picker, StudentPickerActivity.class));
        waitFor(() -> shows(again, "Mia"));
    }

    @Test
    public void aSchoolAlreadyStoredOnTheDeviceKeepsNoneOfTheOthersOut() {
        // A school already stored on the device must not stop the search from offering others:
        // Hillcrest must still be found although only Riverside is stored.
        ObjectBox.INSTANCE.getBoxStore().boxFor(SchoolDBModel.class).put(new SchoolDBModel(0, "Riverside Middle School", "1001"));
        Activity add = Host.start(AddStudentActivity.class, new Intent(picker, AddStudentActivity.class));
        pickSchool(add, "hill", "Hillcrest High School");
    }

    @Test
    public void aStudentOfAnotherBirthDateIsRefusedWithTheServersMessage() {
        Activity add = Host.start(AddStudentActivity.class, new Intent(picker, AddStudentActivity.class));
        pickSchool(add, "river", "Riverside Middle School");
        // One day before the stored birth date, so the server refuses the match.
        verify(add, "2004", "06/29/2013");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The student ID and birth date do not match our records.", ShadowToast.getTextOfLatestToast());
        // The verify button gets its label back once the refused request ends.
        waitFor(() -> "Verify".contentEquals(((android.widget.TextView) add.findViewById(R.id.verifyButton)).getText()));
    }
}
