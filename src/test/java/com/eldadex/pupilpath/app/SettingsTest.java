/*
 * Tests the settings screen reached from the main screen's menu. The push box must register and
 * subscribe the device, or remove it, and must mirror what the server holds. For a user type
 * without push, the box must be disabled. The secure mode box must ask for confirmation before it
 * takes effect, and must make the next launch wait for a biometric prompt. Helpers read the
 * signed-in user's rows from the server's app data, and open() waits for the settings content to
 * be shown.
 */
package com.eldadex.pupilpath.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;
import apiserver.Store;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.StaticPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.app.SettingsActivity;
import com.eldadex.pupilpath.ui.launch.LaunchActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.google.gson.JsonObject;
import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 9 job 4: settings, opened from the main screen's switcher. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Waits up to 5000 ms for settings_content to become visible, which marks the end of the
     * initial load.
     */
    private static SettingsActivity open() {
        Activity main = Host.start(TopMainActivity.class, new Intent());
        Session.choose(main, "Settings");
        SettingsActivity settings = Host.start(SettingsActivity.class, shadowOf(main).getNextStartedActivity());
        Host.idleUntil(() -> settings.findViewById(R.id.settings_content).getVisibility() == View.VISIBLE, 5000);
        return settings;
    }

    /**
     * Returns the signed-in user's row in the named server table, or null when there is none, as
     * the device check after push off relies on.
     */
    private static JsonObject find(String table) {
        return Store.find(Session.app().getAsJsonArray(table), "userId", "parent@example.org");
    }

    /**
     * True only when the row exists and all four subscription flags equal on; a missing row gives
     * false for both values of on.
     */
    private static boolean all(JsonObject subs, boolean on) {
        return subs != null && subs.get("attendance").getAsBoolean() == on && subs.get("grades").getAsBoolean() == on
                && subs.get("emailThreads").getAsBoolean() == on && subs.get("messenger").getAsBoolean() == on;
    }

    @Test
    public void pushOnRegistersAndSubscribesTheDevicePushOffDeregistersAndTheBoxShowsTheServersState() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        SettingsActivity settings = open();
        CheckBox push = settings.findViewById(R.id.settings_push);
        // A freshly cleared session has push off, so the box starts unchecked.
        assertFalse(push.isChecked());

        push.performClick();
        // Waits for both the subscriptions and the confirmation toast, since the update finishes
        // asynchronously.
        Host.idleUntil(() -> all(find("subscriptions"), true) && "Push notification settings updated".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(Session.DEVICE, find("devices").get("UUID").getAsString());
        assertTrue(UserInfo.INSTANCE.getPushEnabled());

        // A new screen must tick the box on its own after loading, showing the state the server
        // now holds.
        SettingsActivity again = Host.start(SettingsActivity.class, new Intent());
        Host.idleUntil(() -> ((CheckBox) again.findViewById(R.id.settings_push)).isChecked(), 5000);

        ((CheckBox) again.findViewById(R.id.settings_push)).performClick();
        // Unticking must remove the device row, turn every subscription off and clear the local
        // flag.
        Host.idleUntil(() -> find("devices") == null && all(find("subscriptions"), false) && !UserInfo.INSTANCE.getPushEnabled(), 5000);
    }

    @Test
    public void aUserTypeWithoutPushSeesTheBoxDisabled() {
        // This user's type has no push, so the box must stay disabled and unchecked, and the
        // loading view must end up hidden.
        Session.signIn("staff@example.org", "2001", "1001", "102");
        SettingsActivity settings = open();
        CheckBox push = settings.findViewById(R.id.settings_push);
        assertFalse(push.isEnabled());
        assertFalse(push.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.layout_settings_initLoading).getVisibility());
    }

    @Test
    public void secureModeAsksFirstThenTheNextStartAsksForTheBiometricPrompt() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        SettingsActivity settings = Host.start(SettingsActivity.class, new Intent());
        CheckBox secure = settings.findViewById(R.id.settings_secure);

        // The first click only shows a confirmation dialog; the negative button must leave the box
        // unchecked and secure mode off.
        secure.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idleUntil(() -> true, 50);
        assertFalse(secure.isChecked());
        assertFalse(StaticPref.INSTANCE.isSecureMode());
        secure.performClick();
        ShadowDialog.getLatestDialog().cancel(); // back, or a tap outside the dialog
        Host.idleUntil(() -> true, 50);
        // Cancelling the dialog must also roll the box back.
        assertFalse(secure.isChecked());

        secure.performClick();
        assertFalse(StaticPref.INSTANCE.isSecureMode()); // not before the answer
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer turns secure mode on; the test waits up to 1000 ms for the stored
        // flag.
        Host.idleUntil(StaticPref.INSTANCE::isSecureMode, 1000);
        assertTrue(secure.isChecked());

        // With secure mode on, launch must raise the biometric prompt and start nothing until
        // authentication succeeds, then reach the main screen within 2000 ms.
        Activity launch = Host.start(LaunchActivity.class, new Intent());
        Host.idleUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null, 5000);
        assertNull(shadowOf(launch).getNextStartedActivity());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertTrue(Host.follow(launch, 2000) instanceof TopMainActivity);
    }
}
