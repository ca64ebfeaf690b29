/*
 * Walks the registration wizard end to end against the test server. It covers a parent who
 * verifies a student before creating the account, a student who creates the account first, and a
 * password reset through a link. It also covers leaving from the first step and a registration
 * resumed from stored state. setUp starts fresh before each test. The activation code is read from
 * the server's pending or reset records, as the e-mail would carry it. Success is checked in the
 * session the app keeps and in the server's user records.
 */
package com.eldadex.pupilpath.registration;

import static com.eldadex.pupilpath.registration.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.db.ObjectBox;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.RegistrationPref;
import com.eldadex.pupilpath.ui.launch.AuthActivity;
import com.eldadex.pupilpath.ui.registration.RegistrationActivity;
import com.eldadex.pupilpath.ui.registration.SchoolDBModel;
import com.eldadex.pupilpath.ui.students.StudentPickerActivity;
import host.Host;
import java.net.URL;
import javax.net.ssl.HttpsURLConnection;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 8: registering a parent or a student, activating by e-mailed code or link, cancelling. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Before
    public void setUp() {
        freshStart();
    }

    @Test
    public void parentRegistersActivatesAndSignsInToTheirStudent() {
        Activity reg = register("Parent");
        // The action bar's title names the registration type chosen.
        assertEquals("Parent Registration", ((RegistrationActivity) reg).getSupportActionBar().getTitle());
        pickSchool(reg, "1001", "Riverside Middle School");
        verify(reg, "2004", "06/30/2013");
        // A verified student opens the account step.
        waitFor(() -> has(reg, R.id.first_name_field));
        createAccount(reg, "Mrs.", "Dana", "Chen", "dana.chen@example.org", "dana.chen@example.org");
        waitFor(() -> has(reg, R.id.activation_code_field));

        activate(reg, mailedCode("pending", "email", "dana.chen@example.org", "confirmationToken"), "Dana2024x", "Dana2024x");
        // Activation signs the parent in and lands on the picker showing the linked student, Mia.
        Activity picker = until(reg, a -> a instanceof StudentPickerActivity && shows(a, "Mia"));
        assertTrue(AuthSessionPref.INSTANCE.isLoggedIn());
        assertEquals("dana.chen@example.org", AuthSessionPref.INSTANCE.getUserId());
        // The new account is linked to student 2004 on the server.
        assertEquals("2004", user("dana.chen@example.org").getAsJsonArray("students").get(0).getAsString());
        assertShows(picker, "Chen");
    }

    @Test
    public void studentCreatesAccountThenVerifiesThenActivates() {
        Activity reg = register("Student");
        // A student registration has no prefix field, so createAccount gets null for it.
        assertFalse(has(reg, R.id.prefix_dropdown));
        // For a student the order is reversed: account first, then school and verification.
        createAccount(reg, null, "Mia", "Chen", "mia.chen@students.example.org", "mia.chen@students.example.org");
        waitFor(() -> has(reg, R.id.verifyButton));
        pickSchool(reg, "river", "Riverside Middle School");
        verify(reg, "2004", "06/30/2013");
        waitFor(() -> has(reg, R.id.activation_code_field));

        // A student's pending record is found by student id rather than by e-mail.
        activate(reg, mailedCode("pending", "studentId", "2004", "confirmationToken"), "Mia2024x", "Mia2024x");
        until(reg, a -> AuthSessionPref.INSTANCE.isLoggedIn());
        // The student is signed in under the student id, not the e-mail address.
        assertEquals("2004", AuthSessionPref.INSTANCE.getUserId());
        assertEquals("Student", user("2004").get("userType").getAsString());
    }

    @Test
    public void forgotPasswordOpensTheBrowserAndTheResetLinkOpensActivationWithTheCode() throws Exception {
        // "Forgot your password?" opens the reset page outside the app: no activity of the app takes it.
        Activity auth = Host.start(AuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
        // The forgot-password control fires the intent read next from the application's started
        // activities.
        click(auth, R.id.auth_forgot_password);
        Intent forgot = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(forgot.getDataString(), RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(forgot, 0).isEmpty());

        // Asking the server's endpoint directly for the reset answers 204, a success with no body,
        // and leaves a reset record holding the code.
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.example/password_resets?email=parent@example.org").openConnection();
        c.setRequestMethod("POST");
        assertEquals(204, c.getResponseCode());
        String code = mailedCode("resets", "userId", "parent@example.org", "passwordResetToken");

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://auth.school-portal.example/password_resets/" + code));
        // AuthActivity resolves the reset link's host and path, so the app opens it rather than a
        // browser.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AuthActivity.class.getName(), handler.activityInfo.name);
        // So does the activation e-mail's link.
        Intent activation = new Intent(Intent.ACTION_VIEW, Uri.parse("https://auth.school-portal.example/confirmations/" + code));
        assertEquals(AuthActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(activation, 0).activityInfo.name);
        // Opening AuthActivity with the link leads on to the registration screen with the code
        // already filled in.
        Activity reg = at(Host.start(AuthActivity.class, link), RegistrationActivity.class);
        waitFor(() -> has(reg, R.id.activation_code_field));
        assertEquals(code, ((TextView) reg.findViewById(R.id.activation_code_field)).getText().toString());

        // The code is passed as null, so the field keeps the code the link filled in and only the
        // new password is entered.
        activate(reg, null, "NewPass123", "NewPass123");
        // After the reset the app returns to login, where the new password must sign in and must
        // be the one the server stores.
        Activity login = at(reg, AuthActivity.class);
        type(login, R.id.username_text, "parent@example.org");
        type(login, R.id.password_text, "NewPass123");
        click(login, R.id.layout_login_button);
        until(login, a -> a instanceof StudentPickerActivity && shows(a, "Ava"));
        assertEquals("NewPass123", user("parent@example.org").get("password").getAsString());
    }

    @Test
    public void backOnTheFirstStepLeavesRegistrationAndClearsItsState() {
        Activity reg = register("Parent");
        // The first step stores two schools on the device; waiting for both makes the clearing
        // below checkable.
        waitFor(() -> ObjectBox.INSTANCE.getBoxStore().boxFor(SchoolDBModel.class).query().build().count() == 2);
        // Back on the first step finishes the screen, ends the registration and removes the stored
        // schools.
        reg.onBackPressed();
        assertTrue(reg.isFinishing());
        assertFalse(RegistrationPref.INSTANCE.isRegistering());
        assertEquals(0, ObjectBox.INSTANCE.getBoxStore().boxFor(SchoolDBModel.class).query().build().count());
        Activity auth = Host.start(AuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
        // With no registration pending, AuthActivity stays put, and no other screen follows it
        // within 300 ms.
        assertEquals(auth, Host.follow(auth, 300));
    }

    @Test
    public void aResumedStudentRegistrationReachesActivation() {
        // Sets the prefs of a student registration that already created its account and then left,
        // with both registering and registered set.
        RegistrationPref.INSTANCE.setRegType(RegistrationPref.Type.STUDENT);
        RegistrationPref.INSTANCE.setRegistering(true);
        RegistrationPref.INSTANCE.setRegistered(true);
        // AuthActivity sends a pending registration straight on to RegistrationActivity.
        Activity reg = at(Host.start(AuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class)),
                RegistrationActivity.class);
        waitFor(() -> has(reg, R.id.activation_code_field));
        assertNotNull(((RegistrationActivity) reg).getSupportActionBar().getSubtitle());
        // It resumes at the activation step, which the subtitle names.
        assertEquals("Step 3: Activate Account", ((RegistrationActivity) reg).getSupportActionBar().getSubtitle().toString());
    }
}
