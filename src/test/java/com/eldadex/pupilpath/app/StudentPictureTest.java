/*
 * Drives the student picture flows under Robolectric and checks the results through Utils and the
 * student picker: the change-picture dialog, its bottom sheet of sources, the camera screen and a
 * gallery result. openMain signs in and keeps the started main screen in main, which
 * changePicture, pickSource and custom all read, so the first three tests call it before anything
 * else. Started activities are only recorded, so a test takes the recorded request, starts it with
 * Host.start and hands its result back to main with receiveResult. The last test stores and reads
 * pictures directly, to check that lookups match the exact student id.
 */
package com.eldadex.pupilpath.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.main.CameraActivity;
import com.eldadex.pupilpath.ui.main.TopMainActivity;
import com.eldadex.pupilpath.ui.students.StudentAdapter;
import com.eldadex.pupilpath.ui.students.StudentPickerActivity;
import com.eldadex.pupilpath.ui.students.StudentProfilePictureModel;
import com.eldadex.pupilpath.utils.Utils;
import com.squareup.picasso.Picasso;
import host.Host;
import io.realm.Realm;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9 job 6: the student's picture, from the main screen (where the picture tutorial points). Issue 23: found by the exact id. */
@RunWith(RobolectricTestRunner.class)
public class StudentPictureTest {
    /**
     * The main screen of the running test; it is null until openMain runs, and every helper below
     * reads it.
     */
    private TopMainActivity main;

    /**
     * Signs in as the account with student 2001, school 1001 and term 102; 2001 is the student
     * whose custom picture custom() reads.
     */
    private TopMainActivity openMain() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        main = Host.start(TopMainActivity.class, new Intent());
        return main;
    }

    /** Student Picture in the switcher, then a button of the change-picture dialog. */
    private Dialog changePicture(int button) {
        Session.choose(main, "Student Picture");
        // The dialog may not be up at once, so the button is waited on for up to 2000 ms before it
        // is clicked.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(button) != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // An always-true condition with a 50 ms limit lets work posted by the click run, so the
        // dialog returned is the one showing afterwards, such as the update bottom sheet.
        Host.idleUntil(() -> true, 50);
        return ShadowDialog.getLatestDialog();
    }

    /** Update, then a source of the bottom sheet: the activity asked for and its request. */
    private IntentForResult pickSource(int source) {
        // The source button is found in the dialog the update click left in front, and the request
        // is read from main because the picture result goes back to the main screen.
        changePicture(R.id.button_change_picture_update).findViewById(source).performClick();
        Host.idleUntil(() -> true, 50);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /**
     * Student 2001's custom picture, or null when none is stored; the restore default check relies
     * on that null.
     */
    private Bitmap custom() {
        return Utils.doesStudentHaveCustomImage(main, "2001");
    }

    @Test
    public void aPhotoTakenWithTheCameraBecomesThePictureInThePickerAndRestoreDefaultRemovesIt() {
        openMain();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                main.getString(R.string.picture_tutorial_message)));
        // Opening main shows the picture tutorial dialog first; it is dismissed so the later
        // latest-dialog lookups reach the switcher's dialogs instead.
        ShadowDialog.getLatestDialog().dismiss();

        IntentForResult request = pickSource(R.id.photo_bottom_take_photo);
        // The take-photo source asks for the app's own CameraActivity for a result.
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        // The camera screen is started by hand from the recorded intent; its done button becomes
        // visible only after the capture, so the wait comes before that click.
        CameraActivity camera = Host.start(CameraActivity.class, request.intent);
        camera.findViewById(R.id.camera_button).performClick();
        Host.idleUntil(() -> camera.findViewById(R.id.done_button).getVisibility() == View.VISIBLE, 2000);
        camera.findViewById(R.id.done_button).performClick();
        // The camera's result code and intent are passed back to main as if the camera had
        // finished on a device; the custom() checks below show main stored the picture for student
        // 2001.
        shadowOf(main).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertEquals(480, custom().getWidth());
        assertEquals(480, custom().getHeight());

        Session.choose(main, "Switch Student");
        StudentPickerActivity picker = Host.start(StudentPickerActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = picker.findViewById(R.id.list);
        Host.idleUntil(() -> list.getChildCount() == 2, 5000);
        // Row 0 of the picker is student 2001, whose avatar must be the 480-wide custom picture
        // just saved.
        ImageView ava = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        assertEquals(480, ((BitmapDrawable) ava.getDrawable()).getBitmap().getWidth());

        // Restore default, in the same change-picture dialog, clears the custom picture, so
        // custom() returns null.
        changePicture(R.id.button_change_picture_restore_default);
        assertNull(custom());
    }

    @Test
    public void aReusedRowKeepsItsNewStudentsPictureWhenThePreviousStudentsPhotoComes() {
        openMain();
        // Student 2002 gets a 37 by 37 original picture, a size no other picture here has, so the
        // final width tells whose picture the row shows.
        Utils.storeStudentOriginalPicture(Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888), "2002", main);
        Session.choose(main, "Switch Student");
        StudentPickerActivity picker = Host.start(StudentPickerActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = picker.findViewById(R.id.list);
        Host.idleUntil(() -> list.getChildCount() == 2, 5000);
        // Ava's row loads her photo afresh (Picasso caches it under her id), and is reused for Leo before it comes.
        Picasso.with(picker).invalidate("2001");
        StudentAdapter adapter = (StudentAdapter) list.getAdapter();
        StudentAdapter.ViewHolder row = (StudentAdapter.ViewHolder) list.findViewHolderForAdapterPosition(0);
        // Binding one holder to position 0 and then to position 1 mimics a row recycled from
        // student 2001 to student 2002 while 2001's load is still pending.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Time goes on (Picasso hands its results over after a delay) until her photo would have come.
        long end = System.currentTimeMillis() + 3000;
        Host.idleUntil(() -> {
            // Each turn moves the main looper's clock on by 100 ms so delayed hand-offs can run;
            // the loop stops after 3000 ms of real time, inside the 5000 ms limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return System.currentTimeMillis() > end;
        }, 5000);
        ImageView image = row.itemView.findViewById(R.id.image);
        // Width 37 means the row still shows student 2002's picture, and the late result for 2001
        // did not overwrite it.
        assertEquals(37, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aChosenPhotoIsCroppedToItsCentreSquare() {
        openMain();
        IntentForResult request = pickSource(R.id.photo_bottom_choose_from_photos);
        // Choose from photos asks for any image through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 300 by 200 PNG: its centre square is 200 by 200, taking 50 columns off each side of
        // the wider edge.
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves these PNG bytes for the URI, which is what the app reads
        // when the result names it.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The stored picture is 200 by 200, the length of the shorter edge.
        assertEquals(200, custom().getWidth());
        assertEquals(200, custom().getHeight());
    }

    @Test
    public void picturesAreFoundByTheExactStudentIdAndLeaveNoRealmOpen() {
        Session.signIn("parent@example.org", "2001", "1001", "102");
        // No activity is started here; Utils is called with the application context.
        Context app = ApplicationProvider.getApplicationContext();
        Utils.storeStudentOriginalPicture(Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), "2001", app);
        // A picture stored for 2001 must not answer a lookup for 200, an id that is a prefix of
        // 2001.
        assertNull(Utils.doesStudentHaveOriginalImageStored(app, "200"));
        Utils.storeStudentOriginalPicture(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), "200", app);
        // Once 200 has its own 20 by 20 picture, its lookup finds that one.
        assertEquals(20, Utils.doesStudentHaveOriginalImageStored(app, "200").getWidth());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A custom picture row is written straight into Realm with the signed-in user's email, the
        // student id and the PNG bytes of a 10 by 10 bitmap.
        StudentProfilePictureModel ava = new StudentProfilePictureModel();
        ava.setStudentId("2001");
        ava.setUserEmail(UserInfo.INSTANCE.getEmail());
        ava.setStudentPicture(png.toByteArray());
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> r.copyToRealm(ava));
        // The custom lookup finds the 10-wide picture for 2001 and nothing for 200.
        assertEquals(10, Utils.doesStudentHaveCustomImage(app, "2001").getWidth());
        assertNull(Utils.doesStudentHaveCustomImage(app, "200"));
        // Realm counts instances per thread, so isClosed after this close holds only if every
        // instance opened by the Utils calls was closed as well.
        realm.close();
        assertTrue(realm.isClosed()); // the lookups and stores closed the instances they opened
    }
}
