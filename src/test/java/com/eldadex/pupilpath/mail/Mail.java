package com.eldadex.pupilpath.mail;

import static apiserver.Store.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import apiserver.ApiServer;
import host.Host;

/** The session as the app keeps it after sign-in, and a user's moves on the mail screens. */
final class Mail {
    static final String STAFF = "staff@example.org", PARENT = "parent@example.org";

    private Mail() {}

    /** Signs in a user of core.json at Riverside Middle School (1001, term 102) with student Ava. */
    static void signIn(String userId) {
        ApiServer.reset();
        use(userId);
    }

    /** Signs in another user without resetting the server's data. */
    static void use(String userId) {
        JsonObject user = find(ApiServer.store().data("core").getAsJsonArray("users"), "userId", userId);
        AuthSessionPref.INSTANCE.setAuthToken(ApiServer.store().issueToken(user));
        AuthSessionPref.INSTANCE.setSchoolId("1001");
        AuthSessionPref.INSTANCE.setTerm("102");
        UserInfo.INSTANCE.setFirstName(user.get("firstName").getAsString());
        UserInfo.INSTANCE.setLastName(user.get("lastName").getAsString());
        UserInfo.INSTANCE.setEmail(user.get("email").getAsString());
        UserInfo.INSTANCE.setUserType(user.get("userType").getAsString());
        UserInfo.INSTANCE.setAuthId(user.get("authId").getAsInt());
        StudentPref.INSTANCE.setStudentId("2001");
        StudentPref.INSTANCE.setFirstName("Ava");
        StudentPref.INSTANCE.setLastName("Parker");
    }

    /** Starts the activity the app asked for last, which must be of this type. */
    static <T extends Activity> T next(Class<T> type) {
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Host.start(type, intent);
    }

    /** Starts the activity that from asked for a result from. */
    static <T extends Activity> T nextForResult(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult r = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), r.intent.getComponent().getClassName());
        return Host.start(type, r.intent);
    }

    /** Hands the finished child's result to the activity that started it. */
    static void deliver(Activity child, Activity to) {
        ShadowActivity.IntentForResult r = shadowOf(to).getNextStartedActivityForResult();
        shadowOf(to).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The activity's options menu as its action bar shows it, once it is made. */
    static android.view.Menu menu(Activity activity) {
        Host.idleUntil(() -> toolbar(activity.getWindow().getDecorView()) != null
                && toolbar(activity.getWindow().getDecorView()).getMenu().size() > 0, 5000);
        return toolbar(activity.getWindow().getDecorView()).getMenu();
    }

    private static androidx.appcompat.widget.Toolbar toolbar(View v) {
        if (v instanceof androidx.appcompat.widget.Toolbar) return (androidx.appcompat.widget.Toolbar) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.appcompat.widget.Toolbar t = toolbar(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    static RecyclerView list(View root) {
        return root.findViewById(R.id.list_recycler_view);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static List<String> row(RecyclerView list, int position) {
        return Host.texts(list.getLayoutManager().findViewByPosition(position));
    }

    /** A finger's tap on a row. */
    static void tap(RecyclerView list, int position) {
        Host.idleUntil(() -> list.getLayoutManager().findViewByPosition(position) != null, 5000);
        View v = list.getLayoutManager().findViewByPosition(position);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        Host.idleUntil(() -> true, 1000);
    }

    /** A finger's drag up to the end of the list. */
    static void dragToEnd(RecyclerView list) {
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 4000, 0));
        Host.idleUntil(() -> true, 1000);
    }

    /** The server's stored email of school 1001 with this id. */
    static JsonObject email(int emailId) {
        for (JsonElement e : school().getAsJsonArray("emails"))
            if (e.getAsJsonObject().get("emailId").getAsInt() == emailId) return e.getAsJsonObject();
        return null;
    }

    /** The server's last stored email of school 1001. */
    static JsonObject lastEmail() {
        com.google.gson.JsonArray emails = school().getAsJsonArray("emails");
        return emails.get(emails.size() - 1).getAsJsonObject();
    }

    static JsonObject school() {
        return ApiServer.store().data("mail").getAsJsonObject("schools").getAsJsonObject("1001");
    }
}
