package com.eldadex.pupilpath;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.network.NetworkClient;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import host.Host;

/** Test setup shared by the areas' tests: the session the app keeps after sign-in and the student pick, the main
 * screen's switcher, and screen reading. */
public final class Session {
    private Session() {}

    public static void signIn(String userId, String studentId) {
        ApiServer.reset();
        Store store = ApiServer.store();
        JsonObject user = Store.find(store.data("core").getAsJsonArray("users"), "userId", userId);
        JsonObject student = Store.find(store.data("core").getAsJsonArray("students"), "studentId", studentId);
        JsonObject school = Store.find(store.data("core").getAsJsonArray("schools"), "schoolId", Store.str(student, "schoolId"));
        AuthSessionPref.INSTANCE.setAuthToken(store.issueToken(user));
        AuthSessionPref.INSTANCE.setUserId(userId);
        AuthSessionPref.INSTANCE.setSchoolId(Store.str(student, "schoolId"));
        AuthSessionPref.INSTANCE.setTerm(Store.str(student, "termId"));
        StudentPref.INSTANCE.setStudentId(studentId);
        StudentPref.INSTANCE.setFirstName(Store.str(student, "firstName"));
        StudentPref.INSTANCE.setLastName(Store.str(student, "lastName"));
        StudentPref.INSTANCE.setSchoolName(Store.str(school, "schoolName"));
        StudentPref.INSTANCE.setSchoolYearTitle("2026-2027");
    }

    /** Opens the main screen and picks a section of its switcher by title. */
    public static Fragment open(String title) {
        return open(Host.start(TopMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopMainActivity.class)), title);
    }

    /** Picks a section of this main screen's switcher by title. */
    public static Fragment open(TopMainActivity main, String title) {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem pick = null;
        for (int i = 0; i < menu.size(); i++) if (title.contentEquals(menu.getItem(i).getTitle())) pick = menu.getItem(i);
        if (pick == null) throw new AssertionError("no switcher entry " + title);
        main.onOptionsItemSelected(pick);
        Host.idleUntil(() -> title.contentEquals(main.getTitle()) && section(main) != null && section(main).getView() != null, 10000);
        return section(main);
    }

    private static Fragment section(TopMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    public static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        T activity = Host.start(type, intent);
        // The first frame, as a device draws it right away: it builds the action bar's menu.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return activity;
    }

    public static List<List<String>> rows(ViewGroup parent, Adapter adapter) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(Host.texts(row(parent, adapter, i)));
        return out;
    }

    public static View row(ViewGroup parent, Adapter adapter, int i) {
        View v = adapter.getView(i, null, parent);
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return v;
    }

    /** The next activity the app asked for, or null. */
    public static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A pull on a list: the layout shows its spinner and calls its refresh listener. */
    public static void pull(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(swipe, "mListener")).onRefresh();
    }

    /** A pull whose requests fail on their way (dropped, as when the connection goes); returns once the spinner stops. */
    public static void failedPull(SwipeRefreshLayout swipe) {
        pull(swipe);
        NetworkClient.cancelAllRequests();
        Host.idleUntil(() -> !swipe.isRefreshing(), 10000);
    }

    /** Turns the device's network off; Robolectric's next test starts with it on. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Pulls the screen's list to refresh with the network off, then with it on and the request failing (cancelled,
     * as leaving a screen cancels it): each time the loading bar and the refresh spinner stop.
     */
    public static void assertRefreshStops(View screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
        View loading = screen.findViewById(R.id.loading);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        offline();
        pull(swipe);
        Host.idleUntil(() -> !swipe.isRefreshing() && loading.getVisibility() == View.GONE, 5000);
        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        pull(swipe);
        NetworkClient.cancelAllRequests();
        Host.idleUntil(() -> !swipe.isRefreshing() && loading.getVisibility() == View.GONE, 5000);
    }

    /** A field of an app object (the screens keep their header views in fields). */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
