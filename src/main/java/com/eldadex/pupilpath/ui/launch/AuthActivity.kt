/*
 * Runs the login screen: it reads an incoming link to start account activation or a password
 * reset, builds an AuthPresenter that owns the login calls, and fills a ViewPager with login pages
 * whose clicks arrive through the pager listener methods. The presenter answers through the
 * ServerSwitchingView methods, which end the pager's loading state, show dialogs or toasts, or
 * start the next screen. A server switch goes from askSwitchServer to resetAfterServerSwitch,
 * which stores the chosen server and then recreates the activity.
 */
package com.eldadex.pupilpath.ui.launch

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.util.Linkify
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.viewpager.widget.ViewPager
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.ui.app.BaseActivity
import com.eldadex.pupilpath.ui.main.TopMainActivity
import com.eldadex.pupilpath.ui.notificationcenter.NotificationsActivity
import com.eldadex.pupilpath.ui.registration.RegistrationActivity
import com.eldadex.pupilpath.ui.schools.SchoolPickerActivity
import com.eldadex.pupilpath.ui.students.StudentPickerActivity
import com.eldadex.pupilpath.utils.Utils

class AuthActivity : BaseActivity(), ServerSwitchingView,
    LoginViewPagerAdapter.LoginPagerInteractionListener {

    /**
     * Typed as the interface; onCreate sets it to an AuthPresenter wired back to this activity,
     * and onStop forwards cancel to it.
     */
    var presenter: LoginPresenter? = null

    /**
     * Holds the login pages; stopLoading and the username prefill go through it, so both do
     * nothing while it is still null early in onCreate.
     */
    var pagerAdapter: LoginViewPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For a link whose path has at least two segments, the first is taken as the kind of flow
        // and the second as the code. For example, the path password_resets/abc opens registration
        // with code abc in reset mode. Shorter paths are ignored. This runs before the pager
        // adapter exists, so the stopLoading inside has no effect.
        intent?.data?.let {
            it.pathSegments.let { list ->
                Log.d("URI SEGMENTs", list.toString())
                if (list.size >= 2) {
                    showRegisterForActivation(list[1], list[0])
                }
            }
        }

        setContentView(R.layout.activity_login)

        presenter = AuthPresenter(this)

        //If a registration is still in progress, redisplay that registration
        if (RegistrationPref.isRegistering &&
            RegistrationPref.regType != RegistrationPref.Type.NONE) {
            // This also runs before the pager is built. Passing the stored type keeps the saved
            // registration data, because onRegisterClick only clears it when the type differs.
            onRegisterClick(RegistrationPref.regType)
        }

        pagerAdapter = LoginViewPagerAdapter(this)
        findViewById<ViewPager>(R.id.pager).adapter = pagerAdapter


        findViewById<TextView>(R.id.auth_forgot_password).apply {
            setOnClickListener {
                Utils.urlIntent("https://auth.school-portal.example//password_resets/new?client_id=CLIENT_ID_PLACEHOLDER",
                    this@AuthActivity)
            }
        }

        supportActionBar?.hide()

        // Prefills the username from the last session once the pager has made its pages. An empty
        // id leaves the field as the layout set it.
        if (AuthSessionPref.userId.isNotEmpty()) {
            findViewById<ViewPager>(R.id.pager).post { pagerAdapter?.setUsernameText(AuthSessionPref.userId) }
        }
        // Formats the version name and build number into the version_display string for the label
        // at the bottom of the screen.
        findViewById<TextView>(R.id.version_text).text =
            String.format(getString(R.string.version_display), "2.7.4", 449)
    }

    override fun onStop() {
        super.onStop()
        // Stops pending login work through the presenter whenever the screen leaves view.
        presenter?.cancel()
    }

    private fun showLoading() {
    }

    private fun stopLoading() {
        pagerAdapter?.onLoginStop()
    }

    /**
     * Clears any saved registration first, so a later onCreate does not reopen a stale
     * registration instead of showing the login pages.
     */
    override fun onLoginClick(username: String, password: String) {
        showLoading()
        RegistrationPref.clear()
        presenter?.submitCredentials(username, password)

    }

    override fun onClickWithMissingText() {
        showOkDialog(R.string.empty_login)
    }

    /**
     * Saved registration data survives only when the same type is resumed; choosing another type
     * wipes it. Setting isRegistering makes the next onCreate of this screen reopen the
     * registration.
     */
    override fun onRegisterClick(type: RegistrationPref.Type) {
        stopLoading()
        Intent(this, RegistrationActivity::class.java) .also {
            //If the registration type has changed or this is a fresh start, clear the registration
            if (type != RegistrationPref.regType) {
                RegistrationPref.clear()
            }
            RegistrationPref.regType = type
            RegistrationPref.isRegistering = true
            startActivity(it)
        }

    }

    /**
     * Storing type NONE makes the resume check in onCreate fail, so a second registration is not
     * started on top of this activation.
     */
    private fun showRegisterForActivation(code: String, type: String) {
        stopLoading()

        Intent(this, RegistrationActivity::class.java) .also {
            it.putExtra("activation code", code)
            if (type == "password_resets") {
                it.putExtra("use password reset", true)
            }
            RegistrationPref.regType = RegistrationPref.Type.NONE
            startActivity(it)
        }

    }

    val setServerText = "setserver"



    /**
     * Yes applies the server held by the presenter and rebuilds the screen. No only ends the
     * loading state and keeps the current server.
     */
    override fun askSwitchServer(serverDesc: String) {
        val message = String.format(getString(R.string.server_switch_msg), serverDesc)
        AlertDialog.Builder(this).setTitle(R.string.switch_server_dialog_title).setMessage(message)
            .setPositiveButton(R.string.yes) { dI: DialogInterface, i: Int ->
                dI.dismiss()
                resetAfterServerSwitch()
            }
            .setNegativeButton(R.string.no) { dI: DialogInterface, i: Int ->
                dI.dismiss()
                stopLoading()
            }.show()
    }

    /**
     * The server has to be stored and applied before recreate, because the new activity builds a
     * new presenter whose server field starts again at PROD.
     */
    override fun resetAfterServerSwitch() {
        presenter?.selectServer()
        recreate()
    }

    /**
     * Each navigate method starts its target with CLEAR_TASK and NEW_TASK, which removes this
     * login screen from the task, so Back from the target does not return here.
     */
    override fun navigateToMain() {
        Intent(this, TopMainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
    }

    override fun navigateToNotifications() {
        Intent(this, NotificationsActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
    }

    override fun navigateToSchoolList() {
        Intent(this, SchoolPickerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
    }

    override fun navigateToStudentList() {
        Intent(this, StudentPickerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(this)
        }
    }

    override fun onSessionFailure() {
        stopLoading()
    }

    override fun redirectToLoginWithNoError() {
        //Do nothing here
    }

    /**
     * The loading state ends as soon as the dialog is shown, without waiting for the user to press
     * OK.
     */
    override fun showOkDialog(msg: Int) {
        AlertDialog.Builder(this)
            .setMessage(msg)
            .setPositiveButton(R.string.ok) {d : DialogInterface, _ : Int ->
                d.dismiss()
            }
            .setCancelable(true)
            .create().show()
        stopLoading()
    }

    override fun showOkDialogWithListener(
        msg: Int,
        title: Int,
        listener: (dialogInterface: DialogInterface, i: Int) -> Unit
    ) {
        // Makes anything Linkify.ALL recognises in the message tappable, such as web addresses or
        // phone numbers.
        val spannable = SpannableString(getString(msg))
        Linkify.addLinks(spannable, Linkify.ALL)

        AlertDialog.Builder(this)
            .setMessage(spannable)
            .setTitle(title)
            .setPositiveButton(R.string.ok) { dI: DialogInterface, i: Int ->
                listener.invoke(dI, i)
            }
            .setCancelable(true)
            .create().show()
        stopLoading()
    }

    /**
     * Empty messages are dropped rather than shown as a blank toast.
     */
    override fun showErrorString(string: String) {
        if (string.isNotEmpty()) {
            Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestBiometricCredential(listener: BiometricPrompt.AuthenticationCallback) {
    }

    override fun onServerSwitch() {
        recreate()
    }
}
