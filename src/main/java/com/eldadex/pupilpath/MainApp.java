/*
 * Sets up stored preferences, the Realm and ObjectBox databases, crash reporting and Firebase in
 * onCreate. It also keeps the application context in a static field, so code without a Context can
 * reach it through getContext. Analytics trackers are created on first request and cached per
 * TrackerName, so each name keeps one tracker for the life of the process. The pause and resume
 * hooks of the base class do nothing here.
 */
package com.eldadex.pupilpath;

import android.content.Context;

import com.chibatching.kotpref.Kotpref;
import com.crashlytics.android.Crashlytics;
import com.eldadex.pupilpath.db.ObjectBox;
import com.eldadex.pupilpath.ui.app.AbstractAppPauseApplication;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

/**
 * The application: sets up the stored preferences, the local databases, crash reporting,
 * analytics and Firebase before any screen runs, and hands out the analytics trackers.
 */
public class MainApp extends AbstractAppPauseApplication {

    /**
     * Placeholder analytics property; events go to the analytics library, which sends nothing
     * here.
     */
    private static final String ANALYTICS_PROPERTY_ID = "UA-00000000-0";

    private static Context context;

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so getContext works from anywhere; before onCreate runs, getContext
        // returns null.
        context = getApplicationContext();

        Kotpref.INSTANCE.init(this);

        // Realm must be initialised before a RealmConfiguration.Builder is created, so init comes
        // first.
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder().build());

        ObjectBox.INSTANCE.init(this);

        // Preferences live in the default shared preferences file, private to the app; the package
        // name is also given as the file name.
        new Prefs.Builder()
                .setContext(this)
                .setMode(MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();

        Fabric.with(this, new Crashlytics());

        // Initialising the default FirebaseApp a second time throws, so it is set up only when
        // this process has no app yet.
        if (FirebaseApp.getApps(this).isEmpty()) {
            // Placeholder project values: no google-services file is used.
            FirebaseApp.initializeApp(this, new FirebaseOptions.Builder()
                    .setApplicationId("1:000000000000:android:0000000000000000")
                    .setApiKey("placeholder-api-key")
                    .setProjectId("pupilpath-placeholder")
                    .build());
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Synchronized, so two threads asking at once for the same name share one tracker. The first
     * call creates it with the property id above, and later calls return the cached instance.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        Tracker tracker = trackers.get(trackerName);
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTICS_PROPERTY_ID);
            trackers.put(trackerName, tracker);
        }
        return tracker;
    }

    @Override
    protected void onAppPause() {
    }

    @Override
    protected void onAppResume() {
    }
}
