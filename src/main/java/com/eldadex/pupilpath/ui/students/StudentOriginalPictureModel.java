/*
 * Realm record of one student's picture bytes; studentId is the primary key, so each student has
 * at most one row, and Realm needs the empty constructor.
 */
package com.eldadex.pupilpath.ui.students;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class StudentOriginalPictureModel extends RealmObject {

    @PrimaryKey
    private String studentId;
    private byte[] studentPicture;

    public StudentOriginalPictureModel() {
    }

    public byte[] getStudentPicture() {
        return studentPicture;
    }

    public void setStudentPicture(byte[] studentPicture) {
        this.studentPicture = studentPicture;
    }
}
