package com.eldadex.pupilpath.ui.students;

import io.realm.RealmObject;

/**
 * Realm object holding the picture a user chose for a student, stored per student and user e-mail.
 */
public class StudentProfilePictureModel extends RealmObject {

    private String studentId;
    private String userEmail;
    private byte[] studentPicture;

    public StudentProfilePictureModel() {
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public byte[] getStudentPicture() {
        return studentPicture;
    }

    public void setStudentPicture(byte[] studentPicture) {
        this.studentPicture = studentPicture;
    }
}
