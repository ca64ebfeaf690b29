package com.eldadex.pupilpath.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.eldadex.pupilpath.R;
import com.eldadex.pupilpath.session.StudentPref;
import com.eldadex.pupilpath.session.UserInfo;
import com.eldadex.pupilpath.ui.students.StudentProfilePictureModel;
import com.eldadex.pupilpath.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import io.realm.Realm;

/**
 * The student picture flow over the main screen (it has no view of its own): the change-picture
 * dialog, then the photo source sheet, then the camera or the device's photo picker. The square
 * picture is stored as the current student's custom picture for this user, which the student
 * picker and the section headers show; restore default removes it.
 */
public class StudentPictureFragment extends DialogFragment implements
        ChangeProfilePictureDialogFragment.ChangeProfilePictureResultListener,
        ProfilePictureTypeChoiceFragment.PhotoTypeBottomSheetClickHandler {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PHOTO = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState == null) {
            ChangeProfilePictureDialogFragment dialog = new ChangeProfilePictureDialogFragment();
            dialog.setHasUploadedPicture(
                    Utils.doesStudentHaveCustomImage(requireContext(), StudentPref.INSTANCE.getStudentId()) != null);
            dialog.setResultListener(this);
            dialog.show(requireActivity().getFragmentManager(), "change_picture");
        }
    }

    @Override
    public void onUpdateProfilePictureClicked() {
        ProfilePictureTypeChoiceFragment sheet = new ProfilePictureTypeChoiceFragment();
        sheet.setClickListener(this);
        sheet.show(getParentFragmentManager(), "picture_source");
    }

    @Override
    public void onRestoreProfilePictureClicked() {
        storePicture(null);
        // The section under the dialog stayed resumed: it draws its header again.
        FragmentManager fragmentManager = getParentFragmentManager();
        Fragment section = fragmentManager.findFragmentById(R.id.frame_container);
        if (section != null) {
            fragmentManager.beginTransaction().detach(section).attach(section).commit();
        }
    }

    @Override
    public void onPhotoTypeActionClick(String photoTypeAction) {
        if (ProfilePictureTypeChoiceFragment.Companion.getACTION_TAKE_PHOTO().equals(photoTypeAction)) {
            startActivityForResult(new Intent(requireContext(), CameraActivity.class), REQUEST_CAMERA);
        } else if (ProfilePictureTypeChoiceFragment.Companion.getACTION_CHOOSE_FROM_PHOTOS().equals(photoTypeAction)) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO);
        }
    }

    /**
     * The camera hands back the reviewed square as JPEG bytes; a chosen photo is cropped to its
     * centre square first. The section's header shows the new picture when it resumes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            byte[] jpeg = data.getByteArrayExtra(CameraActivity.Companion.getIMAGE_EXTRA());
            if (jpeg != null && jpeg.length > 0) {
                storePicture(jpeg);
            }
        } else if (requestCode == REQUEST_PHOTO && data.getData() != null) {
            try (InputStream in = requireContext().getContentResolver().openInputStream(data.getData())) {
                Bitmap photo = BitmapFactory.decodeStream(in);
                if (photo != null) {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    Utils.cropSquareBitmap(photo).compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
                    storePicture(jpeg.toByteArray());
                }
            } catch (IOException | SecurityException e) {
                Log.e("StudentPicture", "Cannot read the chosen photo", e);
            }
        }
    }

    /**
     * Replaces the current student's custom picture for this user (null removes it).
     */
    private static void storePicture(byte[] picture) {
        String studentId = StudentPref.INSTANCE.getStudentId();
        String userEmail = UserInfo.INSTANCE.getEmail();
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            for (StudentProfilePictureModel old : new ArrayList<>(r.where(StudentProfilePictureModel.class)
                    .equalTo("studentId", studentId)
                    .equalTo("userEmail", userEmail)
                    .findAll())) {
                old.deleteFromRealm();
            }
            if (picture != null) {
                StudentProfilePictureModel model = new StudentProfilePictureModel();
                model.setStudentId(studentId);
                model.setUserEmail(userEmail);
                model.setStudentPicture(picture);
                r.copyToRealm(model);
            }
        });
        realm.close();
    }
}
