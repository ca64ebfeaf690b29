package com.eldadex.pupilpath.today;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;
import host.Host;

/** Test setup shared by this area's tests: the session the app stores after a parent signs in and picks Ava. */
final class Session {
    static final String STUDENT = "2001";

    private Session() {}

    /** Fresh server data, a token for the parent, and the prefs the app keeps for the chosen student. */
    static void signInAsParentOfAva() {
        ApiServer.reset();
        JsonObject user = Store.find(ApiServer.store().data("core").getAsJsonArray("users"), "userId", "parent@example.org");
        AuthSessionPref.INSTANCE.setAuthToken(ApiServer.store().issueToken(user));
        AuthSessionPref.INSTANCE.setUserId("parent@example.org");
        AuthSessionPref.INSTANCE.setSchoolId("1001");
        AuthSessionPref.INSTANCE.setTerm("102");
        StudentPref.INSTANCE.setStudentId(STUDENT);
        StudentPref.INSTANCE.setFirstName("Ava");
        StudentPref.INSTANCE.setLastName("Parker");
        StudentPref.INSTANCE.setSchoolYearTitle("2026-2027");
    }

    /** Makes every weekday a school day on which every course meets, so marks exist whatever today is. */
    static void everyDayIsASchoolDay() {
        JsonArray week = JsonParser.parseString(
                "[\"Sunday\",\"Monday\",\"Tuesday\",\"Wednesday\",\"Thursday\",\"Friday\",\"Saturday\"]").getAsJsonArray();
        ApiServer.store().data("today").getAsJsonObject("attendance").add("schoolDays", week);
        for (JsonElement c : courses())
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("schedule"))
                s.getAsJsonObject().add("days", week.deepCopy());
    }

    /** A stored attendance mark, days from today; courseId null for the daily mark. */
    static void mark(String courseId, int day, String mark, String comment) {
        JsonObject m = new JsonObject();
        m.addProperty("studentId", STUDENT);
        if (courseId != null) m.addProperty("courseId", courseId);
        m.addProperty("day", day);
        m.addProperty("mark", mark);
        m.addProperty("comment", comment);
        ApiServer.store().data("today").getAsJsonObject("attendance").getAsJsonArray("marks").add(m);
    }

    /** The courses the server answers from. */
    static JsonArray courses() {
        return table("courses");
    }

    static JsonArray table(String name) {
        return ApiServer.store().data("courses").getAsJsonArray(name);
    }

    /** The main screen as the app opens it after sign-in. */
    static TopMainActivity openMain() {
        return Host.start(TopMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopMainActivity.class));
    }

    /** Picks a switcher entry of the main screen by its title. */
    static void pick(TopMainActivity main, String title) {
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                main.onOptionsItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no switcher entry " + title);
    }

    /** Each row of an adapter as its visible texts. */
    static List<List<String>> rows(ViewGroup parent, Adapter adapter) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add(Host.texts(row(parent, adapter, i)));
        return out;
    }

    static View row(ViewGroup parent, Adapter adapter, int i) {
        View v = adapter.getView(i, null, parent);
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        return v;
    }

    /** The next activity the app asked for, or null. */
    static Intent started() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
