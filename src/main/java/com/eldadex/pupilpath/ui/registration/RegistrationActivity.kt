package com.eldadex.pupilpath.ui.registration

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.session.RegistrationPref.Type
import com.eldadex.pupilpath.ui.launch.LaunchActivity
import com.google.firebase.analytics.FirebaseAnalytics
import androidx.appcompat.app.AppCompatActivity

/**
 * This activity manages the top level of displayed fragments while forwarding data requests
 * from the view down to the Presenter.
 */
class RegistrationActivity : AppCompatActivity(), View, VerificationFragment
.VerificationViewListener, CreateAccountFragment.CreateAccountListener, ActivateAccountFragment
.ActivateFragmentListener, SchoolSelectFragment.SchoolsSelectionListener {

    private lateinit var presenter: Presenter
    private lateinit var analytics: FirebaseAnalytics
    private lateinit var registrationType: Type
    private val verifyTag = "verify"
    private val registerTag = "register"
    private val activateTag = "activate"
    private val schoolTag = "school"
    private val schoolModel: SchoolPagedViewModel by viewModels()
    // Slot 0 and slot 1 depend on registration type, and slot 2 is always activation. They are
    // filled in onCreate before any fragment is shown.
    private val subtitles = arrayOf("", "", "")
    private var activationCodeFromEmail: String? = null
    // Index into subtitles for the fragment step on screen. It moves one step with each fragment
    // pushed or popped, so it tracks back stack depth minus one.
    private var currentTitle = -1 // used to track scroll subtitle
    companion object {
        const val activationCodeLabel = "activation code"
        const val usePasswordResetLabel = "use password reset"
    }

    /**
     * set references to view elements
     * initialize the RegistrationPresenter
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        analytics = FirebaseAnalytics.getInstance(this)

        // start top bar with back arrow and proper title based on registration type
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        registrationType = RegistrationPref.regType

        when (registrationType) {
            Type.STUDENT -> supportActionBar?.setTitle(R.string.student_registration_title)
            Type.PARENT -> supportActionBar?.setTitle(R.string.parent_registration_title)
            else -> {
                supportActionBar?.setTitle(R.string.generic_registration_title)
            }
        }

        val fragmentFrame = findViewById<FrameLayout>(R.id.fragment_container)
        // Stays hidden until the presenter calls showFragment.
        fragmentFrame.visibility = FrameLayout.INVISIBLE // invisible until fragment's rdy

        // set the subtitles based on the registration type
        when (RegistrationPref.regType) {
            // Students create the account first and verify second. Every other type verifies
            // first. The step number, 1 or 2, is formatted into each string.
            Type.STUDENT -> {
                subtitles[0] = String.format(
                    getString(R.string.create_acct_subtitle), 1)
                subtitles[1] = String.format(
                        getString(R.string.registration_verify_subtitle), 2)
            }
            else -> {
                subtitles[0] = String.format(
                        getString(R.string.registration_verify_subtitle), 1)
                subtitles[1] = String.format(
                    getString(R.string.create_acct_subtitle), 2)
            }
        }
        subtitles[2] = getString(R.string.activate_account_subtitle)

        // the RegistrationActivity can be started with an activation code, in which case it is
        // handed on to the presenter and the activation fragment
        if (intent.hasExtra(activationCodeLabel)) {
            // Stays null when the extra is absent. In that case the presenter gets null and the
            // activation fragment gets no code.
            activationCodeFromEmail = intent.getStringExtra(activationCodeLabel)
        }

        presenter = RegistrationPresenter(this, registrationType, schoolModel, activationCodeFromEmail, analytics)
        // to manage data requests from view
        if (intent.hasExtra(usePasswordResetLabel)) {
            // Defaults to false if the extra holds no boolean.
            val passFlag = intent.getBooleanExtra(usePasswordResetLabel, false)
            presenter.usePasswordReset = passFlag
        }
    }

    /**
     * top bar only has one menu item
     * the pressible back arrow
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Routes the up arrow through the same back logic as the system back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * if school select is visible
     *      just hide school frame and return to view (no backstack logic needed)
     * if at most one fragment is on the back stack
     *      reset the registering flag and the presenter's data and finish
     * otherwise
     *      return to previous fragment (previous backstack accounted for)
     */
    override fun onBackPressed() {
        val schoolFrame = findViewById<FrameLayout>(R.id.recycler_fragment_frame)
        // The school list is never added to the back stack. Back only swaps frame visibility and
        // restores the current step's subtitle.
        if (schoolFrame.visibility == FrameLayout.VISIBLE) {
            schoolFrame.visibility = FrameLayout.GONE
            val fragmentFrame = findViewById<FrameLayout>(R.id.fragment_container)
            fragmentFrame.visibility = FrameLayout.VISIBLE
            resetSubtitleToFragment()
        } else {
            // With one entry left, popping would leave an empty container. So the registering flag
            // and presenter data are cleared and the activity finishes instead.
            if (supportFragmentManager.backStackEntryCount <= 1) {
                RegistrationPref.isRegistering = false
                presenter.resetData()
                finish()
            } else {
                super.onBackPressed()
                scrollSubtitleBackward()
            }
        }
    }

    // Stops at index 0, so backing out to the first step keeps the first step's subtitle instead
    // of going to -1.
    private fun scrollSubtitleBackward() {
        if (currentTitle != 0) {
            supportActionBar?.subtitle = subtitles[--currentTitle]
        }
    }

    // Capped at 2, the last subtitle. currentTitle starts at -1, so the first fragment shown moves
    // it to 0.
    private fun scrollSubtitleForward() {
        if (currentTitle < 2) {
            supportActionBar?.subtitle = subtitles[++currentTitle]
        }
    }

    // Expects currentTitle to be 0..2, meaning a fragment step has already been shown. At the
    // starting -1 this index is out of bounds.
    private fun resetSubtitleToFragment() {
        supportActionBar?.subtitle = subtitles[currentTitle]
    }

    private fun displaySchoolSubtitle() {
        supportActionBar?.subtitle = getString(R.string.register_school_select)
    }

    /**
     * destroy the presenter's work on data gets before activity closes
     */
    override fun onDestroy() {
        // Stops the presenter's pending data work before the activity is torn down.
        presenter.destroy()
        super.onDestroy()
    }

    /**
     * display the verification fragment
     */
    override fun displayVerificationFragment() {
        // The container may have been hidden by the school list or at startup, so both frames are
        // reset before the swap.
        val fragmentFrame = findViewById<FrameLayout>(R.id.fragment_container)
        fragmentFrame.visibility = FrameLayout.VISIBLE
        val schoolFrame = findViewById<FrameLayout>(R.id.recycler_fragment_frame)
        schoolFrame.visibility = FrameLayout.GONE
        val fragment = VerificationFragment.newInstance()
        fragment.listener = this // register listener actions
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit)
            .replace(R.id.fragment_container, fragment, verifyTag).addToBackStack(verifyTag)
            .commit()
        scrollSubtitleForward()
    }

    override fun displayRegistrationFragment() {
        val fragment = CreateAccountFragment.newInstance()
        // Added to the back stack so back returns to the previous step. The subtitle advances one
        // step to match.
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit)
            .replace(R.id.fragment_container, fragment, registerTag).addToBackStack(registerTag)
            .commit()
        scrollSubtitleForward()
    }

    override fun displayActivationFragment() {
        val fragment = ActivateAccountFragment.newInstance()
        // Prefills the code only when the activity was started with one.
        activationCodeFromEmail?.let {
            fragment.setCode(it)
        }
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit)
            .replace(R.id.fragment_container, fragment, activateTag).addToBackStack(activateTag)
            .commit()
        scrollSubtitleForward()
    }

    /**
     * instead of replacing the view completely, hide the fragment container and show this view where
     * the school choices are populated by recycler view data
     */
    override fun displaySchoolFragment() {
        val fragmentFrame = findViewById<FrameLayout>(R.id.fragment_container)
        fragmentFrame.visibility = FrameLayout.GONE
        val schoolFrame = findViewById<FrameLayout>(R.id.recycler_fragment_frame)
        schoolFrame.visibility = FrameLayout.VISIBLE
        // Reuses the existing school fragment found by tag, so reopening the list does not build a
        // new one.
        if (supportFragmentManager.findFragmentByTag(schoolTag) == null) {
            val fragment = SchoolSelectFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit)
                .replace(R.id.recycler_fragment_frame, fragment, schoolTag)
                .commit()
        }
        displaySchoolSubtitle()
    }

    /**
     * after a registration, show a success message and start LaunchActivity on a cleared task
     */
    override fun redirectToLaunch() {
        Toast.makeText(this, getString(R.string.register_success), Toast.LENGTH_SHORT).show()
        val intent = Intent(this, LaunchActivity::class.java).apply {
            // Clears the registration screens so back from LaunchActivity does not return here.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    /**
     * either a generic error shows or the specific error shows
     */
    override fun displayError(msg: String?) {
        // A null message falls back to the generic communication error.
        Toast.makeText(this, msg ?: getString(R.string.error_communicating), Toast.LENGTH_SHORT)
            .show()
    }

    override fun showFragment() {
        val fragmentFrame = findViewById<FrameLayout>(R.id.fragment_container)
        fragmentFrame.visibility = FrameLayout.VISIBLE
    }

    override fun stopLoading() {
        // Checks verify, then register, then activate. Only the first visible one is told to stop
        // loading. If none is visible, nothing happens.
        val verifyFragment = supportFragmentManager.findFragmentByTag(verifyTag)
        if (verifyFragment != null && verifyFragment.isVisible) {
            (verifyFragment as VerificationFragment).stopLoading()
        } else {
            val registerFragment = supportFragmentManager.findFragmentByTag(registerTag)
            if (registerFragment != null && registerFragment.isVisible) {
                (registerFragment as CreateAccountFragment).stopLoading()
            } else {
                val activateFragment = supportFragmentManager.findFragmentByTag(activateTag)
                if (activateFragment != null && activateFragment.isVisible) {
                    (activateFragment as ActivateAccountFragment).stopLoading()
                }
            }
        }
    }

    /**
     * pass along data to the presenter
     * only called from the listener interface implemented in fragments
     */
    override fun verificationEntered(schoolId: String, studentId: String, birthdate: String) {
        presenter.submitPreverification(schoolId, studentId, birthdate)
    }

    /**
     * only called from the listener interface implemented in fragments
     * only comes from school select button
     */
    override fun schoolSelectClicked() {
        displaySchoolFragment()
    }

    /**
     * this is only called from the interface implementation of the create account fragment
     */
    override fun createAccount(prefix: String, firstName: String, lastName: String, emailAddress: String) {
        presenter.submitRegistration(prefix, firstName, lastName, emailAddress)
    }

    /**
     * this is only called from the interface implementation of the activate account fragment
     */
    override fun activateAccount(password: String, passwordConf: String,
                                 confirmationToken: String) {
        presenter.submitActivation(password, passwordConf, confirmationToken)
    }

    /**
     * hand the selected school to the presenter, return to the verification fragment on the
     * back stack, hide the school list container and pass the school name and id on to the
     * visible VerificationFragment
     */
    override fun onSchoolSelection(school: SchoolDBModel?) {
        presenter.selectSchool(school)
        val supportManager = supportFragmentManager
        // Flag 0 pops everything above the verify entry but keeps the verify entry itself. The pop
        // is immediate so findFragmentByTag below sees the result at once.
        supportManager.popBackStackImmediate(verifyTag, 0)
        val schoolFrame = findViewById<FrameLayout>(R.id.recycler_fragment_frame)
        schoolFrame.visibility = FrameLayout.GONE
        val fragmentFrame = findViewById<FrameLayout>(R.id.fragment_container)
        fragmentFrame.visibility = FrameLayout.VISIBLE
        resetSubtitleToFragment()
        val verifyFragment = supportManager.findFragmentByTag(verifyTag)
        // A null school is still handed to the presenter, but nothing is set on the form. A null
        // name becomes an empty string.
        if (verifyFragment != null && verifyFragment.isVisible && school != null) {
            (verifyFragment as VerificationFragment).setSchool(school.name ?: "", school.schoolId)
        }
    }
}
