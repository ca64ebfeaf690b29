/*
 * Turns login input into repository calls and turns the repository's outcome callbacks into screen
 * changes on the view. Credentials go to SessionRepository, which reports back through the
 * LoginAPIListener methods this class overrides. Those methods read the stored session, user and
 * student prefs to choose the student picker, the school picker or the main screen. A user id of
 * setserver instead names a server in the password field; the presenter holds it and asks the view
 * to confirm, and selectServer applies it later.
 */
package com.eldadex.pupilpath.ui.launch

import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.network.RetrofitInstance
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.StaticPref
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.session.UserInfo
import com.eldadex.pupilpath.ui.students.Student
import java.util.Locale

class AuthPresenter (val view: ServerSwitchingView) : SessionRepository.LoginAPIListener(),
    LoginPresenter{


    /**
     * Created with this presenter as its listener, so login results come back to the overrides
     * below.
     */
    private val repository: SessionRepository = SessionRepository.Factory.create(this)

    override fun submitCredentials(userId: String, password: String) {

        if (userId.isNotEmpty() && password.isNotEmpty()) {
            // Example: user setserver with password " prod " is trimmed and uppercased to PROD. A
            // name matching no Server constant makes valueOf throw IllegalArgumentException.
            if (userId == setServerText ) {
                server = RetrofitInstance.Server.valueOf(
                    password.trim().uppercase(Locale.ROOT))
                view.askSwitchServer(server.name)
                return
            } else {
                repository.loginWithCredentials(userId, password, true)
            }
        } else {
            view.showOkDialog(R.string.empty_login)
        }
    }

    val setServerText = "setserver"

    /**
     * Changed only by the setserver path; a fresh presenter starts at PROD.
     */
    var server: RetrofitInstance.Server = RetrofitInstance.Server.PROD



    override fun selectServer() {
        // Persists the choice, points Retrofit at that server's base address and resets the
        // repository.
        StaticPref.server = server
        RetrofitInstance.changeBaseURL(server)
        repository.reset()
    }

    override fun cancel() {
        repository.cancel()
    }

    override fun onSessionSuccess() {
        // The user type decides only when both school id and term are null. Otherwise a missing
        // student id leads to the student picker, and a stored one leads to main.
        if (AuthSessionPref.schoolId == null &&
            AuthSessionPref.term == null) {
            //No school chosen yet: parents and students pick a student, others pick a school
            val type = UserInfo.userType.lowercase(Locale.getDefault())
            if (type.contains("parent") || type.contains("student")) {
                view.navigateToStudentList()
            } else {
                view.navigateToSchoolList()
            }
        } else if (StudentPref.studentId == null) {
            view.navigateToStudentList()
        } else {
            view.navigateToMain()
        }
    }

    override fun onNeedBiometrics() {
        //Treated as a failed session
        view.onSessionFailure()
    }

    override fun onSessionSuccessWithSchool() {
        // Matching is by substring on the lowercased type, so a type such as Parent goes to the
        // student picker and any other type goes to the school picker.
        val type = UserInfo.userType.lowercase(Locale.US)
        if (type.contains("parent") || type.contains("student")) {
            view.navigateToStudentList()
        } else {
            view.navigateToSchoolList()
        }
    }

    override fun onSessionSuccessWithStudent() {
        view.navigateToMain()
    }

    override fun onBadCredentials() {
        view.showOkDialog(R.string.login_error_message)
    }

    /**
     * When the saved id is in the list, its name, OSIS, birth date, id and image are refreshed
     * from the new data, and a missing image is stored as an empty string. If the saved id is not
     * in the list, the user picks a student again.
     */
    override fun onStudentList(students: ArrayList<Student>) {
        val currentStudentId = StudentPref.studentId
        //If there's no student ID, they should be in the student pick screen
        if (currentStudentId.isNullOrEmpty()) {
            view.navigateToStudentList()
        } else {
            val studentId = StudentPref.studentId
            //Search for the matching student
            var found = false
            for (student in students) {
                if (student.studentId == studentId) {
                    StudentPref.firstName = student.firstName
                    StudentPref.lastName = student.lastName
                    StudentPref.studentOSIS = student.osis
                    StudentPref.studentDob = student.dob
                    StudentPref.studentId = student.studentId
                    StudentPref.studentDefaultImageURL = student.imageUrl ?: ""
                    found = true
                    break
                }
            }
            if (!found) {
                view.navigateToStudentList()
            } else {
                view.navigateToMain()
            }
        }
    }
}
