/*
 * Checks the app's first launch under Robolectric. The manifest's launcher intent must resolve to
 * LaunchActivity. That activity shows a privacy dialog and, once the dialog is accepted, moves on
 * to AuthActivity. An API server is started before each test so the screens that follow have a
 * backend to call.
 */
package com.eldadex.pupilpath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import apiserver.ApiServer;
import com.eldadex.pupilpath.ui.launch.AuthActivity;
import com.eldadex.pupilpath.ui.launch.LaunchActivity;
import host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 2: the app starts from the launcher activity, as the start command starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Runs before each test method, so the server is up before any activity is started.
     */
    @Before
    public void server() {
        ApiServer.startShared();
    }

    @Test
    public void firstStartShowsThePrivacyDialogThenTheLoginScreen() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApp);
        // Asks the package manager for the launcher intent, the one a home screen tap sends; it is
        // null when no activity declares the launcher category, and the next line would then fail.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launcher.getComponent().getClassName());

        Activity launch = Host.start(LaunchActivity.class, launcher);
        Dialog privacy = Host.dialog();
        assertNotNull(privacy);
        assertTrue(Host.texts(privacy.getWindow().getDecorView()).contains(app.getString(R.string.privacy_title)));

        // button1 is the framework id of an alert dialog's positive button, so this click accepts
        // the notice.
        privacy.findViewById(android.R.id.button1).performClick();
        // Host.follow is given the launch activity and a 3000 ms limit and returns the activity
        // that ends up in front.
        Activity front = Host.follow(launch, 3000);
        // The class name is the assertion message, so a failure names the screen that was actually
        // reached.
        assertTrue(front.getClass().getName(), front instanceof AuthActivity);
    }
}
