/*
 * Decides where the app goes at launch. On creation it shows the privacy notice once, recording
 * that it was shown and creating a device id, then asks the repository to validate the stored
 * session. The repository answers through the listener overrides. Success routes by user type,
 * saved school and student, and whether a notification opened the app. A biometric request opens a
 * prompt whose success resumes the repository, and failures either redirect to login silently or
 * show an error. If a notification names a student who is not the saved one, the student list is
 * fetched and onStudentList saves the match before navigating.
 */
package com.eldadex.pupilpath.ui.launch

import androidx.biometric.BiometricPrompt

import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.StaticPref
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.session.UserInfo
import com.eldadex.pupilpath.ui.students.Student

import java.util.UUID

class LaunchPresenter(val view : View) : SessionRepository.LoginAPIListener(), SessionValidationPresenter {

    /**
     * Set only by setNotificationInfo; while true, every success callback goes to the
     * notifications path instead of the normal screens.
     */
    private var isNotification = false
    /**
     * The repository reports back to this presenter, which is its listener.
     */
    private val repository : SessionRepository = SessionRepository.create(this)
    var studentId : String = ""
    var schoolId : String = ""

    init {
        if (!StaticPref.privacyDialogWasShown) {
            view.showOkDialogWithListener(R.string.privacy_message, R.string.privacy_title) { dialog, _->
                dialog.dismiss()
                StaticPref.privacyDialogWasShown = true
                // A new random device id is made only here, at the moment the privacy notice is
                // first accepted.
                StaticPref.deviceId = UUID.randomUUID().toString()
                validateSession()
            }
        } else {
            validateSession()
        }
    }

    override fun onNeedBiometrics() {
        view.requestBiometricCredential(object : BiometricPrompt.AuthenticationCallback() {
            // Covers the user cancelling as well as lockout, and both end as a session failure
            // with the login redirect.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                view.onSessionFailure()
            }


            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                // Lets the repository continue the session check it paused for biometrics.
                repository.biometricsValidated()
            }

            override fun onAuthenticationFailed() {
                // not recognised this time: the prompt stays open for another try, and ends in
                // onAuthenticationError when the user gives up or runs out of tries
                super.onAuthenticationFailed()
            }
        })
    }

    override fun setNotificationInfo(studentId: String, schoolId: String) {
        this.studentId = studentId
        this.schoolId = schoolId
        isNotification = true
    }

    override fun cancel() {
        repository.cancel()
    }

    override fun validateSession() {
        repository.validateSession()
    }

    /**
     * Example: a user type other than "Parent" or "Student" with no saved school goes to the
     * school picker, and with a saved school goes to the student picker. A "Parent" with a saved
     * student goes to main; without one, to the student picker.
     */
    override fun onSessionSuccess() {
        val userType = UserInfo.userType
        if (isNotification) {
            goToNotifications()
        } else if (userType != "Parent"
            && userType != "Student") {
            if (AuthSessionPref.schoolId == null) {
                view.navigateToSchoolList()
            } else {
                view.navigateToStudentList()
            }
        } else if (StudentPref.studentId != null) {
            view.navigateToMain()
        } else {
            view.navigateToStudentList()
        }
    }

    override fun onSessionSuccessWithSchool() {
        if (isNotification) {
            goToNotifications()
        } else {
            view.navigateToStudentList()
        }
    }

    override fun onSessionSuccessWithStudent() {
        if (isNotification) {
            goToNotifications()
        } else {
            view.navigateToMain()
        }
    }


    override fun onLoginFailure() {
        super.onLoginFailure()
        // The silent redirect happens only when not logged in and the saved user id or password is
        // empty. A user with both saved whose auto-login fails sees the error dialog instead.
        if ((!AuthSessionPref.isLoggedIn())
            && (AuthSessionPref.userId.isEmpty() ||
                AuthSessionPref.password.isEmpty())
        ) {
            view.redirectToLoginWithNoError()
        } else {
            view.onSessionFailure()
        }
    }

    override fun onBadCredentials() {
        // Only a message is shown; no navigation follows.
        view.showOkDialog(R.string.login_error_message)
    }

    override fun triggerErrorMessage(
        errorConst: Int,
        errorMessage: String?,
        t: Throwable?
    ) {
        super.triggerErrorMessage(errorConst, errorMessage, t)
        // Only a non-null message reaches the user; the error code and throwable go only to the
        // base class.
        errorMessage?.let { view.showErrorString(it) }
    }

    override fun onStudentList(students: ArrayList<Student>) {
        var wasOSISFound = false
        // Normal launches, and notifications without a student id, match against the saved
        // student.
        if (!isNotification || this.studentId.isEmpty()) {
            this.studentId = StudentPref.studentId ?: ""
        }

        for (student in students) {
            // The empty-id branch is reached only when neither the notification nor the saved
            // prefs hold a student id. Example: list [A, B] with no id anywhere saves A.
            if ((student.studentId == this.studentId)||(this.studentId.isEmpty() && isNotification)) {
                StudentPref.firstName = student.firstName
                StudentPref.lastName = student.lastName
                StudentPref.studentDob = student.dob
                StudentPref.studentOSIS = student.osis
                StudentPref.studentId = student.studentId
                // The matched student also overwrites the saved school and term, so later requests
                // use that student's school.
                AuthSessionPref.schoolId = student.schoolId
                AuthSessionPref.term = student.termId
                wasOSISFound = true
                break
            }
        }
        // No match, including an empty list, sends the user to choose a student.
        if (!wasOSISFound) {
            view.navigateToStudentList()
        } else if (isNotification) {
            view.navigateToNotifications()
        } else {
            view.navigateToMain()
        }
    }

    /**
     * Opens notifications directly when the notification's student is already the saved one, or
     * when the notification lacks an id and some student is saved. Otherwise it fetches the list
     * and continues in onStudentList. A student id without a school id takes the no-ids branch.
     */
    private fun goToNotifications() {
        if (studentId.isNotEmpty()
                && schoolId.isNotEmpty()) {
            if (studentId == StudentPref.studentId) {
                view.navigateToNotifications()
            } else {
                repository.getStudents()
            }
        } else {
            if (StudentPref.studentId != null) {
                view.navigateToNotifications()
            } else {
                repository.getStudents()
            }
        }
    }

}
