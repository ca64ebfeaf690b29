/*
 * Runs the launch screen and carries out what the launch presenter decides. It creates the
 * presenter on start-up and passes along any student and school ids that came with a notification
 * intent. When the screen stops, it cancels the presenter's pending work. The presenter calls back
 * into the View methods here to ask for biometrics, show dialogs or open the next screen. Every
 * screen change made here clears the task, so Back never returns to this screen.
 */
package com.eldadex.pupilpath.ui.launch

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.util.Linkify

import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.ui.app.BaseActivity
import com.eldadex.pupilpath.ui.main.TopMainActivity
import com.eldadex.pupilpath.ui.notificationcenter.NotificationsActivity
import com.eldadex.pupilpath.ui.schools.SchoolPickerActivity
import com.eldadex.pupilpath.ui.students.StudentPickerActivity

import io.realm.Realm

class LaunchActivity : BaseActivity(), View {

    lateinit var presenter: SessionValidationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter's init block already shows the privacy dialog or starts session
        // validation, so that starts before Realm.init and before the notification extras below
        // are handed over.
        presenter = LaunchPresenter(this)
        Realm.init(this)
        // A missing id becomes an empty string, which the presenter treats as no specific student
        // or school and falls back to the saved student.
        if (intent.getBooleanExtra(IS_FROM_NOTIFICATION, false)) {
            val studentId = intent.getStringExtra(NOTIFICATION_STUDENT_ID)
            val schoolId = intent.getStringExtra(NOTIFICATION_SCHOOL_ID)
            presenter.setNotificationInfo(studentId?:"", schoolId?:"")
        }
    }

    override fun onStop() {
        super.onStop()
        // Stops the repository's pending session or student requests once the screen is no longer
        // visible.
        presenter.cancel()
    }

    /**
     * Extra keys that a notification intent must use for this screen to route to the notifications
     * screen.
     */
    companion object {
        const val IS_FROM_NOTIFICATION = "is_from_notification"
        const val NOTIFICATION_STUDENT_ID = "notification_student_id"
        const val NOTIFICATION_SCHOOL_ID = "notification_school_id"
    }

    /**
     * Callbacks run on the main executor so the listener can touch views.
     * setDeviceCredentialAllowed(true) lets the user unlock with the device PIN, pattern or
     * password instead of a biometric.
     */
    override fun requestBiometricCredential(listener: BiometricPrompt.AuthenticationCallback) {
        val biometricPrompt = BiometricPrompt(
            this,
            ContextCompat.getMainExecutor(this@LaunchActivity), listener
        )
        val promptInfo =
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_prompt_title))
                .setDescription(getString(R.string.biometric_subtitle))
                .setDeviceCredentialAllowed(true)
                .build()
        biometricPrompt.authenticate(promptInfo)
    }

    override fun navigateToSchoolList() {
        val intent = Intent(this, SchoolPickerActivity::class.java)
        // NEW_TASK with CLEAR_TASK finishes this screen and everything under it, so the picker
        // becomes the root of a fresh task.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun navigateToStudentList() {
        val intent = Intent(this, StudentPickerActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun navigateToMain() {
        val intent = Intent(this, TopMainActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    override fun navigateToNotifications() {
        val intent = Intent(this, NotificationsActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    /**
     * The user must confirm the error before being sent to the login screen, which then replaces
     * the whole task.
     */
    override fun onSessionFailure() {
        showOkDialogWithListener(R.string.unable_to_auto_login, R.string.error) { dialog, _ ->
            dialog.dismiss()
            val intent = Intent(this, AuthActivity::class.java)
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        }
    }

    /**
     * Linkify.ALL makes web addresses, emails and phone numbers in the string resource into link
     * spans. The listener gets the dialog and button id and must dismiss the dialog itself.
     * Because the dialog is cancelable, Back or an outside tap closes it without calling the
     * listener.
     */
    override fun showOkDialogWithListener(msg: Int, title: Int, listener: ((DialogInterface, Int)->Unit)) {
        val message: Spannable = SpannableString(getString(msg))
        Linkify.addLinks(message, Linkify.ALL)
        val dialog: AlertDialog = AlertDialog.Builder(this)
            .setMessage(message)
            .setTitle(title)
            .setPositiveButton(
                R.string.ok
            ) { dialog, id ->
                listener.invoke(dialog, id)
            }
            .setCancelable(true)
            .create()
        dialog.show()
    }

    /**
     * Plain message with no title; OK only closes the dialog.
     */
    override fun showOkDialog(msg: Int) {
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(
                R.string.ok
            ) { dialog, _ -> dialog.dismiss() }
            .setCancelable(true)
            .create()
            .show()
    }

    /**
     * Unlike the other dialogs this one is posted to the UI thread, so callers may use it from any
     * thread.
     */
    override fun showErrorString(string: String) {
        runOnUiThread{
            AlertDialog.Builder(this)
                .setMessage(string)
                .setPositiveButton(
                    R.string.ok
                ) { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .create()
                .show()
        }
    }

    /**
     * Goes to login with no dialog, for the case where there are no saved credentials to retry.
     */
    override fun redirectToLoginWithNoError() {
        val intent = Intent(this, AuthActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

}
