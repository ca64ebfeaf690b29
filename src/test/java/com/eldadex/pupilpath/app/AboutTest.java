/*
 * Tests the about screen reached from the main screen's options menu. It covers the shown version,
 * user, school and term, and the change log opened by tapping the version. It also covers the
 * rating dialog that appears when the screen is left. Each test signs in through Session and opens
 * the screen with open(), then drives views and dialogs directly. Dialogs are read back through
 * ShadowDialog, and what the API server stored is read through Session.app().
 */
package com.eldadex.pupilpath.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.AuthSessionPref;
import com.eldadex.pupilpath.session.FeedbackPref;
import com.eldadex.pupilpath.ui.app.AboutActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.views.RatingStars;
import com.google.gson.JsonObject;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9 job 5: about, rating and feedback, opened from the main screen's switcher. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    /**
     * Signs in, starts the main screen, picks About and starts the intent that choice produced. It
     * then waits up to 5000 ms until the signed-in user's name is on screen, which marks the
     * profile as loaded.
     */
    private static AboutActivity open() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        Activity main = Host.start(TopMainActivity.class, new Intent());
        Session.choose(main, "About");
        AboutActivity about = Host.start(AboutActivity.class, shadowOf(main).getNextStartedActivity());
        Host.idleUntil(() -> Host.texts(about.getWindow().getDecorView()).contains("Pat Parker"), 5000);
        return about;
    }

    /** Touches the stars at a fraction of their width, then leaves the screen. */
    private static Dialog rateAndLeave(AboutActivity about, float fraction) {
        RatingStars stars = about.findViewById(R.id.star_rating);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = fraction × width and y = 10; for example, 0.9 on a 500 px
        // wide view touches x = 450. The stored rating must then equal the fraction within 0.01.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fraction * stars.getWidth(), 10, 0));
        assertEquals(fraction, FeedbackPref.INSTANCE.getStarRating(), 0.01);
        // Leaving the screen raises the rating dialog, so the latest dialog is read right after
        // this call.
        about.onBackPressed();
        return ShadowDialog.getLatestDialog();
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // An always-true condition with a 50 ms limit gives the click's follow-up work a chance to
        // run before the caller inspects the result.
        Host.idleUntil(() -> true, 50);
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view of the
     * given type, or null when the tree holds none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void showsTheVersionAndItsChangeLogTheUserSchoolAndTerm() {
        AboutActivity about = open();
        // Version, name, role, account, school, school id and term must appear in this order on
        // the screen.
        Session.assertInOrder(Host.texts(about.getWindow().getDecorView()), "2.7.4 (449)", "Pat Parker", "Parent",
                "parent@example.org", "Riverside Middle School", "1001", "102");
        about.findViewById(R.id.version_text).performClick();
        // Tapping the version opens a dialog with a WebView filled from HTML data; the shadow
        // keeps the last loadDataWithBaseURL call so its content can be checked.
        WebView log = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(log).getLastLoadDataWithBaseURL().data.contains("Push notification and secure mode settings"));
    }

    @Test
    public void withNoStoredSchoolIdOrTermTheProfilesTermShows() {
        // open() runs first so a signed-in session exists; the stored school id and term are then
        // cleared, and a new About screen is started without the menu.
        open();
        AuthSessionPref.INSTANCE.setSchoolId(null);
        AuthSessionPref.INSTANCE.setTerm(null);
        AboutActivity about = Host.start(AboutActivity.class, new Intent());
        Host.idleUntil(() -> Host.texts(about.getWindow().getDecorView()).contains("Pat Parker"), 5000);
        // With no stored term the row reads "N/A", while the profile's term still follows the
        // school.
        Session.assertInOrder(Host.texts(about.getWindow().getDecorView()), "Riverside Middle School", "N/A", "102");
    }

    @Test
    public void leavingWithAHighRatingOffersTheStoreLink() {
        AboutActivity about = open();
        // A 0.9 fraction counts as a high rating and leads to the thank-you offer.
        Dialog offer = rateAndLeave(about, 0.9f);
        assertTrue(Host.texts(offer.getWindow().getDecorView()).contains("Thanks for the rating!"));
        press(offer, DialogInterface.BUTTON_POSITIVE);
        // Accepting the offer starts an activity whose data is the store page URI for this
        // package.
        assertEquals("market://details?id=com.eldadex.pupilpath", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingWithALowRatingOffersTheSuggestionFormWhichPostsToSupport() {
        AboutActivity about = open();
        // A 0.3 fraction counts as a low rating; accepting that first dialog opens a second one,
        // the suggestion form.
        press(rateAndLeave(about, 0.3f), DialogInterface.BUTTON_POSITIVE);
        Dialog form = ShadowDialog.getLatestDialog();
        // The form states the rating as "2 stars", and the same 2 is checked later in the posted
        // data.
        assertTrue(Host.texts(form.getWindow().getDecorView()).contains("2 stars"));
        ((EditText) form.findViewById(R.id.suggestion_edit)).setText("Please show the class average");
        press(form, DialogInterface.BUTTON_POSITIVE);

        // Posting happens asynchronously, so the test waits up to 5000 ms for exactly one entry in
        // the server's support table before reading it.
        Host.idleUntil(() -> Session.app().getAsJsonArray("support").size() == 1, 5000);
        JsonObject sent = Session.app().getAsJsonArray("support").get(0).getAsJsonObject();
        assertEquals("Please show the class average", sent.get("message").getAsString());
        assertEquals("parent@example.org", sent.get("userId").getAsString());
        assertEquals(2, sent.getAsJsonObject("data").get("star rating").getAsInt());
        // Sending the suggestion also finishes the about screen.
        assertTrue(about.isFinishing());
    }
}
