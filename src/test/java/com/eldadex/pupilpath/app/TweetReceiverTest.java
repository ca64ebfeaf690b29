/*
 * Sends the composer's upload result actions to the app's own package and checks the toast that
 * the manifest-declared receiver shows for each.
 */
package com.eldadex.pupilpath.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 9 job 7: the tweet result receiver declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class TweetReceiverTest {
    private static String toastFor(String action) {
        Context app = ApplicationProvider.getApplicationContext();
        // Setting the package limits the broadcast to this app's receivers; the action is the
        // fixed prefix followed by the given suffix.
        app.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer." + action).setPackage(app.getPackageName()));
        // A short idle lets the receiver run and post its toast before the latest toast is read.
        Host.idleUntil(() -> true, 50);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsItsToastForSuccessAndFailure() {
        assertEquals("Tweet sent", toastFor("UPLOAD_SUCCESS"));
        assertEquals("Tweet could not be sent", toastFor("UPLOAD_FAILURE"));
    }
}
