/*
 * Drives the registration screens the way a person would, for the tests of this package.
 * freshStart resets the shared server and the session prefs. register then reaches the
 * registration activity from the login screen, and pickSchool, verify, createAccount and activate
 * fill in the screens that follow. Every wait goes through waitFor, which advances Robolectric's
 * main looper in small steps while server answers arrive on other threads, so no step assumes an
 * answer is already there. mailedCode and user read the shared ApiServer store directly, so a test
 * can take a code the server would have mailed and check the stored user afterwards.
 */
package com.eldadex.pupilpath.registration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import apiserver.ApiServer;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.RegistrationPref;
import com.eldadex.pupilpath.session.StaticPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.launch.AuthActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import host.Host;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.robolectric.RuntimeEnvironment;

/** What a person does on the registration screens, for the tests of this package. */
final class Steps {
    private Steps() {}

    /** A fresh server and a device that has shown the privacy note and holds no session. */
    static void freshStart() {
        // The shared server is started and then reset, so data a previous test changed does not
        // carry over into this one.
        ApiServer.startShared();
        ApiServer.reset();
        RegistrationPref.INSTANCE.clear();
        AuthSessionPref.INSTANCE.clear();
        StudentPref.INSTANCE.clear();
        StudentPref.INSTANCE.setStudentId(null);
        UserInfo.INSTANCE.clear();
        StaticPref.INSTANCE.setPrivacyDialogWasShown(true);
    }

    /**
     * Polls done until it holds, for at most 20 seconds of wall-clock time. Each round advances
     * the main looper's clock by 20 ms, running what is due, then sleeps 10 ms of real time so
     * work on other threads can post its results to the main thread. A timeout and an interrupted
     * sleep both fail the test with an AssertionError.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run, starting the activities it asks for, until the one in front satisfies done. */
    static Activity until(Activity current, Predicate<Activity> done) {
        Activity[] front = {current};
        // Host.follow(front[0], 50) gives the activity to test next. Storing it in the one-element
        // array lets the lambda replace the front and lets the method return the last activity
        // tested.
        waitFor(() -> done.test(front[0] = Host.follow(front[0], 50)));
        return front[0];
    }

    static Activity at(Activity current, Class<? extends Activity> type) {
        // An activity that is finishing does not count, so a screen that is still closing is not
        // taken as the target.
        return until(current, a -> type.isInstance(a) && !a.isFinishing());
    }

    static boolean shows(Activity a, String text) {
        // Matches by substring: any text in the window's view tree that contains text is enough.
        return Host.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.contains(text));
    }

    static boolean has(Activity a, int id) {
        View v = a.findViewById(id);
        // A view that exists but is hidden, or that sits in a hidden parent, counts as absent,
        // because isShown checks the view and its ancestors.
        return v != null && v.isShown();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted to the main looper before returning. Work on other threads
        // may still be pending, so callers wait for its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen's Register page: the type chosen in its dropdown, then Register. */
    static Activity register(String type) {
        AuthActivity auth = Host.start(AuthActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class));
        AutoCompleteTextView dropdown = auth.findViewById(R.id.filled_exposed_dropdown);
        // With filter set to false the text is set without filtering the dropdown. The item
        // listener is then called directly, with null views and position 0, so the page reacts as
        // if an item had been chosen.
        dropdown.setText(type, false);
        dropdown.getOnItemClickListener().onItemClick(null, null, 0, 0);
        click(auth, R.id.registerButton);
        return at(auth, com.eldadex.pupilpath.ui.registration.RegistrationActivity.class);
    }

    /** The school field opens the chooser; typing filters it; the only row left is picked. */
    static void pickSchool(Activity a, String search, String name) {
        click(a, R.id.school_dropdown);
        // At least two rows means the chooser has loaded its list before the search narrows it.
        // The next wait then needs exactly one row, the expected name.
        waitFor(() -> rows(a).size() >= 2);
        type(a, R.id.school_search, search);
        waitFor(() -> rows(a).equals(List.of(name)));
        RecyclerView list = a.findViewById(R.id.school_list);
        // Once the list equals [name], its first child is the only row left.
        list.getChildAt(0).performClick();
        // Picking a school counts as done once the verify button is shown.
        waitFor(() -> has(a, R.id.verifyButton));
    }

    static List<String> rows(Activity a) {
        List<String> out = new ArrayList<>();
        RecyclerView list = a.findViewById(R.id.school_list);
        // A missing or hidden list gives an empty result, which the waits above treat as not
        // ready. Only rows laid out as children are read, not every item the adapter holds.
        if (list == null || !list.isShown()) return out;
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.school_name)).getText().toString());
        return out;
    }

    static void verify(Activity a, String studentId, String birthDate) {
        type(a, R.id.studentid_field, studentId);
        type(a, R.id.birthday_field, birthDate);
        click(a, R.id.verifyButton);
    }

    static void createAccount(Activity a, String prefix, String first, String last, String email, String emailAgain) {
        // A null prefix leaves the prefix dropdown as it is.
        if (prefix != null) ((AutoCompleteTextView) a.findViewById(R.id.prefix_dropdown)).setText(prefix, false);
        type(a, R.id.first_name_field, first);
        type(a, R.id.last_name_field, last);
        type(a, R.id.email_address_field, email);
        type(a, R.id.email_address_confirm_field, emailAgain);
        click(a, R.id.continue_btn);
    }

    static void activate(Activity a, String code, String password, String again) {
        // A null code skips the activation code field.
        if (code != null) type(a, R.id.activation_code_field, code);
        type(a, R.id.password_field, password);
        type(a, R.id.password_conf__field, again);
        click(a, R.id.activate_btn);
    }

    /** The code the server "mailed" for a pending registration (or reset) of this e-mail (user id). */
    static String mailedCode(String list, String key, String value, String codeKey) {
        // Scans the named array of the server's registration data and returns the codeKey field of
        // the first entry whose key field equals value. Every entry scanned before the match must
        // have the key field.
        for (JsonElement e : ApiServer.store().data("registration").getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(o.get(key).getAsString())) return o.get(codeKey).getAsString();
        }
        // When no entry matches, the test fails and the message names the list and the value.
        throw new AssertionError("no " + list + " entry for " + value);
    }

    static JsonObject user(String userId) {
        // Looks up the user by userId in the users array of the server's core data through
        // Store.find.
        return apiserver.Store.find(ApiServer.store().data("core").getAsJsonArray("users"), "userId", userId);
    }

    static void assertShows(Activity a, String text) {
        // On failure the assertion message is Host.describe of the activity.
        assertTrue(Host.describe(a), shows(a, text));
    }
}
