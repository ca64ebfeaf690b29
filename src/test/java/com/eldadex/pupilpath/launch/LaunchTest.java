/*
 * Walks the app from first start through sign-in, the school and student pickers, the main screen,
 * log out and the server switch, against a shared API server whose store the tests read and
 * sometimes lock. Robolectric only records started activities, so waitFor starts each recorded one
 * in turn and keeps the newest in front, where enterCredentials, chooseMenu and click act. setUp
 * resets the server and every preference object to a fresh install with the privacy dialog already
 * seen, and tearDown cancels requests so no answer reaches the next test. Holding the store's lock
 * stalls the server's answers, letting tests act in that gap.
 */
package com.eldadex.pupilpath.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.network.RetrofitInstance;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.RegistrationPref;
import com.eldadex.pupilpath.session.StaticPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.launch.AuthActivity;
import com.eldadex.pupilpath.ui.launch.LaunchActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.schools.SchoolPickerActivity;
import com.eldadex.pupilpath.ui.students.StudentPickerActivity;

import apiserver.ApiServer;
import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Issue 3 (and 14, log out; 19, the login's mends): start, sign in, pick a student or school, the main screen, the server switch. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The activity the test acts on; it is set by Host.start calls and moved on by waitFor.
     */
    private Activity front;

    @Before
    public void setUp() {
        // The server is started once and shared across tests, so reset clears whatever data the
        // previous test changed.
        ApiServer.startShared();
        ApiServer.reset();
        // The preference objects outlive a test in the shared sandbox: start each test from a fresh install.
        AuthSessionPref.INSTANCE.clear();
        StudentPref.INSTANCE.clear();
        // The student id is also set to null, so no student counts as chosen at the start.
        StudentPref.INSTANCE.setStudentId(null);
        UserInfo.INSTANCE.clear();
        StaticPref.INSTANCE.clear();
        RegistrationPref.INSTANCE.clear();
        // Back to the production base URL, since the server switch test moves it to staging.
        RetrofitInstance.INSTANCE.changeBaseURL(RetrofitInstance.Server.PROD);
        // Most tests start past the privacy dialog; the first-start test turns it back on.
        StaticPref.INSTANCE.setPrivacyDialogWasShown(true);
    }

    @After
    public void tearDown() {
        // The screens' requests end within their test: their answers would reach the next test's fresh install.
        NetworkClient.cancelAllRequests();
        // The 1500 ms settle gives cancelled calls time to reach their callbacks before the next
        // test's setUp.
        settle(1500);
    }

    @Test
    public void firstStartShowsPrivacyThenLoginScreen() {
        StaticPref.INSTANCE.setPrivacyDialogWasShown(false);
        front = Host.start(LaunchActivity.class, new Intent());
        // The privacy dialog comes first; accepting it leads to the login screen and stores a
        // device id.
        assertTrue(dialogTexts().contains(text(R.string.privacy_message)));
        click(DialogInterface.BUTTON_POSITIVE);

        waitFor(AuthActivity.class);
        assertTrue(StaticPref.INSTANCE.getPrivacyDialogWasShown());
        assertFalse(StaticPref.INSTANCE.getDeviceId().isEmpty());
    }

    @Test
    public void savedSessionGoesStraightToMainScreen() {
        signInAndPick("parent@example.org", "Parent123", "Ava");
        // With a session saved, starting the launcher goes to the main screen without the login
        // page.
        front = Host.start(LaunchActivity.class, new Intent());
        waitFor(TopMainActivity.class);
        assertEquals("2001", StudentPref.INSTANCE.getStudentId());
    }

    @Test
    public void parentPicksStudentBySearch() {
        signIn("parent@example.org", "Parent123");
        StudentPickerActivity picker = waitFor(StudentPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.list);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);

        EditText search = picker.findViewById(R.id.picker_search);
        // Searching by first name leaves one of the two students, and so does the numeric query
        // below.
        search.setText("leo");
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("200000011");
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);

        waitFor(TopMainActivity.class);
        // The school name is filled after the main screen opens, so the test waits for it before
        // reading the saved ids.
        Host.idleUntil(() -> !StudentPref.INSTANCE.getSchoolName().isEmpty(), 10000);
        assertEquals("2001", StudentPref.INSTANCE.getStudentId());
        assertEquals("Ava", StudentPref.INSTANCE.getFirstName());
        assertEquals("1001", AuthSessionPref.INSTANCE.getSchoolId());
        assertEquals("102", AuthSessionPref.INSTANCE.getTerm());
        assertEquals("Riverside Middle School", StudentPref.INSTANCE.getSchoolName());
    }

    @Test
    public void studentGoesToMainScreenWithOwnRecord() {
        // A student account skips both pickers and gets its own id, school 1002 and term 202.
        signIn("2003", "Student123");
        waitFor(TopMainActivity.class);
        assertEquals("2003", StudentPref.INSTANCE.getStudentId());
        assertEquals("1002", AuthSessionPref.INSTANCE.getSchoolId());
        assertEquals("202", AuthSessionPref.INSTANCE.getTerm());
    }

    @Test
    public void staffPicksSchoolThenStudent() {
        signIn("staff@example.org", "Staff123");
        SchoolPickerActivity schools = waitFor(SchoolPickerActivity.class);
        RecyclerView list = schools.findViewById(R.id.list);
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000);
        EditText search = schools.findViewById(R.id.picker_search);
        // Both schools match hi, and only one matches hill.
        search.setText("hi");
        assertEquals(2, list.getAdapter().getItemCount());
        search.setText("hill");
        assertEquals(1, list.getAdapter().getItemCount());
        tapRow(list, 0);
        search.setText(""); // before the school's answer arrives

        StudentPickerActivity picker = waitFor(StudentPickerActivity.class);
        // The chosen school is 1002, the one tapped, even though the search was cleared before its
        // answer arrived.
        assertEquals("1002", AuthSessionPref.INSTANCE.getSchoolId());
        RecyclerView students = picker.findViewById(R.id.list);
        Host.idleUntil(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 1, 10000);
        tapRow(students, 0);
        waitFor(TopMainActivity.class);
        assertEquals("2003", StudentPref.INSTANCE.getStudentId());
    }

    @Test
    public void mainScreenSwitchesStudentAndLogsOutForTheNextUser() {
        signInAndPick("parent@example.org", "Parent123", "Ava");
        chooseMenu("Switch Student");
        // Switching goes through the same picker and chooses student 2002.
        pick("Leo");
        assertEquals("2002", StudentPref.INSTANCE.getStudentId());
        // Logging out while an answer waits on the main thread would send the section's next request without a token.
        waitForRequests();

        // Log out clears the token and opens the login page with the last login name already
        // filled in.
        chooseMenu(text(R.string.log_out));
        AuthActivity auth = waitFor(AuthActivity.class);
        assertNull(AuthSessionPref.INSTANCE.getAuthToken());
        Host.idleUntil(() -> auth.findViewById(R.id.username_text) != null, 5000);
        assertEquals("parent@example.org", ((TextView) auth.findViewById(R.id.username_text)).getText().toString());

        // The next user gets their own record, not the parent's student.
        enterCredentials("2003", "Student123");
        // The next sign-in gets student 2003 and school 1002 rather than the parent's student
        // 2002.
        waitFor(TopMainActivity.class);
        assertEquals("2003", StudentPref.INSTANCE.getStudentId());
        assertEquals("1002", AuthSessionPref.INSTANCE.getSchoolId());
    }

    @Test
    public void serverSwitchAsksAndOnlyYesSwitches() {
        front = Host.start(AuthActivity.class, new Intent());
        // Entering setserver with the password staging brings up the server switch question.
        enterCredentials("setserver", "staging");
        assertTrue(dialogTexts().contains("Switch to the STAGING server?"));
        // No keeps both the saved server and the Retrofit host on production.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(RetrofitInstance.Server.PROD, StaticPref.INSTANCE.getServer());
        assertEquals("api.example", RetrofitInstance.INSTANCE.getBaseUrlRetrofit().baseUrl().host());

        enterCredentials("setserver", "staging");
        // Yes switches the saved server and the Retrofit base URL host together.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RetrofitInstance.Server.STAGING, StaticPref.INSTANCE.getServer());
        assertEquals("staging-api.example", RetrofitInstance.INSTANCE.getBaseUrlRetrofit().baseUrl().host());
    }

    @Test
    public void emptyFieldShowsEmptyLoginDialog() {
        front = Host.start(AuthActivity.class, new Intent());
        enterCredentials("parent@example.org", "");
        assertTrue(dialogTexts().contains(text(R.string.empty_login)));
    }

    @Test
    public void wrongPasswordShowsLoginErrorAndStoresNothing() {
        front = Host.start(AuthActivity.class, new Intent());
        enterCredentials("parent@example.org", "wrong");
        Host.idleUntil(() -> dialogTexts().contains(text(R.string.login_error_message)), 10000);
        // Nothing from the refused login is kept: no token, and an empty user id and user type.
        assertNull(AuthSessionPref.INSTANCE.getAuthToken());
        assertEquals("", AuthSessionPref.INSTANCE.getUserId());
        assertEquals("", UserInfo.INSTANCE.getUserType());
    }

    @Test
    public void tokenNoLongerAcceptedSignsInAgainWithSavedLogin() {
        signInAndPick("parent@example.org", "Parent123", "Ava");
        String oldToken = AuthSessionPref.INSTANCE.getAuthToken();
        // The server stops accepting the saved token, and sessionCheckDue makes the next start
        // check the session.
        ApiServer.store().revokeTokens(null);
        sessionCheckDue();

        front = Host.start(LaunchActivity.class, new Intent());
        waitFor(TopMainActivity.class);
        assertNotNull(AuthSessionPref.INSTANCE.getAuthToken());
        // A new token that differs from the old one, with the school and student unchanged, shows
        // the saved login was sent again.
        assertFalse(oldToken.equals(AuthSessionPref.INSTANCE.getAuthToken()));
        assertEquals("1001", AuthSessionPref.INSTANCE.getSchoolId());
        assertEquals("2001", StudentPref.INSTANCE.getStudentId());
    }

    @Test
    public void leavingDuringSessionCheckKeepsSavedSession() {
        signInAndPick("parent@example.org", "Parent123", "Ava");
        String token = AuthSessionPref.INSTANCE.getAuthToken();
        sessionCheckDue();
        // setup takes the launcher through create, start and resume, which starts its session
        // check.
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class, new Intent()).setup();
        // One session state in the server's store shows the launcher has asked; the lock below
        // then holds back the answer.
        Host.idleUntil(() -> ApiServer.store().data("session").getAsJsonObject("states").size() == 1, 10000);
        synchronized (ApiServer.store()) { // the server holds the session check's answer while the user leaves
            settle(500);
            // Pause and stop run while the answer is held, so the screen is left before the check
            // completes.
            launch.pause().stop();
            settle(500);
        }
        settle(500);
        // After the answer arrives, the saved token and password are unchanged and no Canceled
        // dialog is showing.
        assertEquals(token, AuthSessionPref.INSTANCE.getAuthToken());
        assertEquals("Parent123", AuthSessionPref.INSTANCE.getPassword());
        assertFalse(dialogTexts().contains("Canceled"));
    }

    @Test
    public void signInBeforeServerDetailsUsesEnteredLoginOnce() {
        enterBeforeServerDetails("parent@example.org", "wrong");
        Host.idleUntil(() -> dialogTexts().contains(text(R.string.login_error_message)), 10000);
        // Two more seconds give the app time to send the login again if it were going to.
        settle(2000);
        // the refused login is not sent again with each new state
        assertEquals(2, ApiServer.store().data("session").getAsJsonObject("states").size());

        enterBeforeServerDetails("parent@example.org", "Parent123");
        // With the right password, the same path leads to the student picker.
        waitFor(StudentPickerActivity.class);
    }

    @Test
    public void unrecognisedFingerLeavesBiometricPromptOpen() {
        signInAndPick("parent@example.org", "Parent123", "Ava");
        // Secure mode makes the launcher ask for a biometric before it uses the saved session.
        StaticPref.INSTANCE.setSecureMode(true);
        front = Host.start(LaunchActivity.class, new Intent());
        FragmentActivity launch = (FragmentActivity) front;
        // Until the screen sets its own callback, the view model holds the prompt's default one,
        // so the wait is for a callback class from the app's package.
        Host.idleUntil(() -> promptCallback(launch).getClass().getName().startsWith("com.eldadex"), 10000);

        // A finger that is not recognised must leave the prompt open with no error dialog; only
        // the user-cancelled error brings up the unable to auto login dialog.
        promptCallback(launch).onAuthenticationFailed();
        settle(300);
        assertFalse(dialogTexts().contains(text(R.string.unable_to_auto_login)));
        promptCallback(launch).onAuthenticationError(BiometricPrompt.ERROR_USER_CANCELED, "Cancelled");
        settle(300);
        assertTrue(dialogTexts().contains(text(R.string.unable_to_auto_login)));
    }

    @Test
    public void requestWithoutTokenOrWithBadUrlReachesItsCallback() {
        front = Host.start(AuthActivity.class, new Intent());
        List<String> answers = new ArrayList<>();
        Callback callback = new Callback() {
            @Override public void onFailure(Call call, IOException e) { answers.add(e.getMessage()); }
            @Override public void onResponse(Call call, Response response) { answers.add(String.valueOf(response.code())); response.close(); }
        };
        // Signed out, get fails with the message no auth token, and getNoBase with no url answers
        // 401; the list must hold the two answers in that order.
        NetworkClient.get(front, "/students", callback); // signed out: no token stored
        NetworkClient.getNoBase(front, "no url", callback);
        Host.idleUntil(() -> answers.size() == 2, 10000);
        assertEquals(List.of("no auth token", "401"), answers);
    }

    // --- the user's part ---

    /** Opens the login screen and signs in while the server still holds the screen's server details. */
    private void enterBeforeServerDetails(String user, String password) {
        // While the store's lock is held the server cannot answer, so the login is entered before
        // the screen has its server details; the lock is released only after the click and a 300
        // ms settle.
        synchronized (ApiServer.store()) {
            front = Host.start(AuthActivity.class, new Intent());
            Activity auth = front;
            Host.idleUntil(() -> auth.findViewById(R.id.username_text) != null, 10000);
            ((TextView) auth.findViewById(R.id.username_text)).setText(user);
            ((TextView) auth.findViewById(R.id.password_text)).setText(password);
            auth.findViewById(R.id.layout_login_button).performClick();
            settle(300);
        }
    }

    /** The next start is more than ten minutes after the last session check. */
    private static void sessionCheckDue() {
        // Eleven minutes back is past the ten-minute gap; commit writes synchronously, so the
        // launcher reads the new value.
        AuthSessionPref.INSTANCE.getPreferences().edit()
                .putLong("authCheckTimestamp", System.currentTimeMillis() - 11 * 60_000L).commit();
    }

    private void signIn(String user, String password) {
        front = Host.start(AuthActivity.class, new Intent());
        enterCredentials(user, password);
    }

    private void signInAndPick(String user, String password, String firstName) {
        signIn(user, password);
        pick(firstName);
    }

    /** Picks a student by first name in the student picker, then waits for the main screen and the student's school. */
    private void pick(String firstName) {
        // Clearing the school name first lets the final wait see the new student's school arrive
        // rather than the previous one.
        StudentPref.INSTANCE.setSchoolName("");
        StudentPickerActivity picker = waitFor(StudentPickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.list);
        // The list must have rows before the search filters it, so that row 0 is then the named
        // student.
        Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000);
        ((EditText) picker.findViewById(R.id.picker_search)).setText(firstName);
        tapRow(list, 0);
        waitFor(TopMainActivity.class);
        Host.idleUntil(() -> !StudentPref.INSTANCE.getSchoolName().isEmpty(), 10000);
    }

    /** Types into the login page once it shows and the login screen has its server details, then taps Sign In. */
    private void enterCredentials(String user, String password) {
        Activity auth = front;
        // The login screen is ready only when its field exists and the store's session data holds
        // states, which shows the screen asked for its server details.
        Host.idleUntil(() -> auth.findViewById(R.id.username_text) != null
                && ApiServer.store().data("session").has("states"), 10000);
        // A 300 ms settle before typing, and another after the click, let the screen's pending
        // work run.
        settle(300);
        ((TextView) auth.findViewById(R.id.username_text)).setText(user);
        ((TextView) auth.findViewById(R.id.password_text)).setText(password);
        auth.findViewById(R.id.layout_login_button).performClick();
        settle(300);
    }

    /** What the screen's biometric prompt reports to (the prompt's own no-op until the screen asks). */
    private static BiometricPrompt.AuthenticationCallback promptCallback(FragmentActivity activity) {
        try {
            // getClientCallback is not public, so it is reached by reflection on the activity's
            // BiometricViewModel; any reflection failure becomes an AssertionError.
            Method get = BiometricViewModel.class.getDeclaredMethod("getClientCallback");
            get.setAccessible(true);
            return (BiometricPrompt.AuthenticationCallback) get.invoke(new ViewModelProvider(activity).get(BiometricViewModel.class));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void tapRow(RecyclerView list, int position) {
        // The row's holder may not be laid out yet, so the wait comes before the click.
        Host.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void chooseMenu(String title) {
        // The PopupMenu only supplies an empty Menu; the activity fills it with
        // onCreateOptionsMenu, as it would its own options menu.
        Menu menu = new PopupMenu(front, front.getWindow().getDecorView()).getMenu();
        front.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles are CharSequences, so contentEquals compares their text; the first match is
            // selected, and no match fails the test.
            if (title.contentEquals(item.getTitle())) {
                front.onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    private void click(int button) {
        ((AlertDialog) Host.dialog()).getButton(button).performClick();
        // The 300 ms settle lets the button's work, such as starting a request or activity, run.
        settle(300);
    }

    private List<String> dialogTexts() {
        Dialog d = Host.dialog();
        // With no dialog the list is empty, so contains checks return false instead of throwing.
        return d == null ? List.of() : Host.texts(d.getWindow().getDecorView());
    }

    /** Runs the app, starting each activity it asks for, until one of {@code type} is in front. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T waitFor(Class<T> type) {
        Host.idleUntil(() -> {
            // Robolectric records started activities without launching them; each one polled here
            // is started and becomes front, so chains such as launcher to picker to main are
            // followed.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                try {
                    front = Host.start((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // The loop ends once the front activity is of the wanted type, within 20000 ms.
            return type.isInstance(front);
        }, 20000);
        return type.cast(front);
    }

    /** Lets the app run for a while. */
    /** Waits until no request runs and no answer waits on the main thread. */
    private static void waitForRequests() {
        try {
            // The client is a private static field, read by reflection to reach OkHttp's
            // dispatcher.
            java.lang.reflect.Field client = NetworkClient.class.getDeclaredField("okHttpClient");
            client.setAccessible(true);
            okhttp3.Dispatcher dispatcher = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
            // Both conditions are needed: a call can finish while its answer still waits as a
            // message on the main thread.
            Host.idleUntil(() -> dispatcher.runningCallsCount() == 0 && shadowOf(android.os.Looper.getMainLooper()).isIdle(), 20000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void settle(long millis) {
        // Wall-clock time is used, and the limit is millis plus 5000, so the wait ends when the
        // time is reached and not on the limit.
        long end = System.currentTimeMillis() + millis;
        Host.idleUntil(() -> System.currentTimeMillis() >= end, millis + 5000);
    }

    private static String text(int id) {
        // Strings are read from the app's resources, so the checks follow the app's own texts.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
