package com.eldadex.pupilpath.app;

import static apiserver.Store.find;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Menu;
import apiserver.ApiServer;
import com.chibatching.kotpref.KotprefModel;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.FeedbackPref;
import com.eldadex.pupilpath.session.StaticPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.google.gson.JsonObject;
import java.util.List;
import org.robolectric.fakes.RoboMenu;

/** Sets the session as the app stores it after sign-in and the student picker, with a server token. */
final class Session {
    static final String DEVICE = "6f1c2a9e-3b7d-4e15-9a80-2d4c5e6f7a81";

    private Session() {}

    /** Signs in a user of core.json (by userId) with their first student, on a device that has seen the privacy notice. */
    static JsonObject signIn(String userId, String studentId, String schoolId, String termId) {
        ApiServer.reset();
        // A fresh install (the preference objects outlive a test in the shared sandbox), on a device
        // whose clock shows the real time (the framework's clock starts at 1970 here).
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        for (KotprefModel pref : new KotprefModel[] {AuthSessionPref.INSTANCE, UserInfo.INSTANCE, StaticPref.INSTANCE, FeedbackPref.INSTANCE}) pref.clear();
        StudentPref.INSTANCE.clear();
        StudentPref.INSTANCE.setStudentId(null);
        JsonObject core = ApiServer.store().data("core");
        JsonObject user = find(core.getAsJsonArray("users"), "userId", userId);
        AuthSessionPref.INSTANCE.setAuthToken(ApiServer.store().issueToken(user));
        AuthSessionPref.INSTANCE.setUserId(userId);
        AuthSessionPref.INSTANCE.setPassword(user.get("password").getAsString());
        AuthSessionPref.INSTANCE.setSchoolId(schoolId);
        AuthSessionPref.INSTANCE.setTerm(termId);
        AuthSessionPref.INSTANCE.isTimeForSessionCheck();
        UserInfo.INSTANCE.setFirstName(user.get("firstName").getAsString());
        UserInfo.INSTANCE.setLastName(user.get("lastName").getAsString());
        UserInfo.INSTANCE.setEmail(user.get("email").getAsString());
        UserInfo.INSTANCE.setUserType(user.get("userType").getAsString());
        UserInfo.INSTANCE.setAuthId(user.get("authId").getAsInt());
        StaticPref.INSTANCE.setPrivacyDialogWasShown(true);
        StaticPref.INSTANCE.setDeviceId(DEVICE);
        if (studentId != null) {
            JsonObject st = find(core.getAsJsonArray("students"), "studentId", studentId);
            StudentPref.INSTANCE.setStudentId(studentId);
            StudentPref.INSTANCE.setFirstName(st.get("firstName").getAsString());
            StudentPref.INSTANCE.setLastName(st.get("lastName").getAsString());
            StudentPref.INSTANCE.setSchoolName(find(core.getAsJsonArray("schools"), "schoolId", schoolId).get("schoolName").getAsString());
        }
        return user;
    }

    /** Chooses an entry of the main screen's switcher (its options menu) by title. */
    static void choose(Activity main, String title) {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                main.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError(title + " is not in the switcher");
    }

    /** Asserts that texts holds the expected ones in this order (others may come between). */
    static void assertInOrder(List<String> texts, String... expected) {
        int at = -1;
        for (String e : expected) {
            int i = texts.subList(at + 1, texts.size()).indexOf(e);
            if (i < 0) throw new AssertionError("\"" + e + "\" not after position " + at + " in " + texts);
            at += i + 1;
        }
    }

    static JsonObject app() {
        return ApiServer.store().data("app");
    }
}
