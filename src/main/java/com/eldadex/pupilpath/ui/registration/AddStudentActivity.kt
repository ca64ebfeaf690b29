/*
 * Runs the screen for adding a student, showing a verification form and a school picker in two
 * stacked frames and showing only one frame at a time. Building the presenter in onCreate starts
 * the school list download into schoolModel. A picked school is saved to RegistrationPref and
 * passed back to the verification fragment. The entered details go to the presenter, which reports
 * back through the AddStudentView callbacks. On success, the session and student prefs are filled
 * in and the app restarts at LaunchActivity.
 */
package com.eldadex.pupilpath.ui.registration

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentTransaction
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.ui.launch.LaunchActivity

class AddStudentActivity : AppCompatActivity(), VerificationFragment.VerificationViewListener,
    SchoolSelectFragment.SchoolsSelectionListener, AddStudentPresenter.AddStudentView {
    /**
     * Assigned in onCreate before any fragment is added, so the fragment callbacks that use it
     * always find it set.
     */
    private lateinit var presenter: AddStudentPresenter
    private val verifyTag = "verify"
    private val schoolTag = "school"
    /**
     * Activity-scoped through viewModels(), so it survives configuration changes; the presenter
     * pushes fetched schools into it.
     */
    private val schoolModel: SchoolPagedViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_student)


        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.add_student)

        presenter = AddStudentPresenter(schoolModel,this)
        // The verification fragment goes on the back stack under verifyTag, and later steps rely
        // on that entry: onSchoolSelection pops back to it and onBackPressed counts it.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = VerificationFragment.newInstance()
        fragment.listener = this
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.replace(com.mikepenz.materialize.R.id.container, fragment, verifyTag)
            .addToBackStack(verifyTag)
            .commit()

    }





    override fun verificationEntered(schoolId: String, studentId: String, birthdate: String) {
        presenter.addStudent(schoolId, studentId, birthdate)
    }

    override fun schoolSelectClicked() {
        // The picker is shown by hiding the form frame instead of stacking the two frames, and
        // each path back has to restore this visibility.
        findViewById<FrameLayout>(R.id.container).visibility = View.GONE
        findViewById<FrameLayout>(R.id.recycler_fragment_frame).visibility = View.VISIBLE

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val schoolSelectFragment = SchoolSelectFragment.newInstance()
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        fragmentTransaction.replace(R.id.recycler_fragment_frame, schoolSelectFragment, schoolTag)
            .addToBackStack(schoolTag).commit()
    }

    override fun onSchoolSelection(school: SchoolDBModel?) {
        // A null selection stores empty strings, which clears any school picked earlier.
        RegistrationPref.schoolID = school?.schoolId ?: ""
        RegistrationPref.schoolName = school?.name ?: ""
        // Return to the verification screen
        supportFragmentManager.popBackStackImmediate(verifyTag, 0)
        findViewById<FrameLayout>(R.id.recycler_fragment_frame).visibility = View.GONE
        findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE

        // popBackStackImmediate with flag 0 removes the entries above verifyTag but keeps it, so
        // the fragment found here is the form. A null school only updates the prefs.
        val fragment = supportFragmentManager.findFragmentByTag(verifyTag)
        if (fragment != null && fragment.isVisible && school != null) {
            val verifyFragment = fragment as VerificationFragment
            verifyFragment.setSchool(school.name ?: "", school.schoolId)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // While the picker frame is visible, Back only swaps the frames back and leaves the
        // picker's back stack entry in place.
        if (findViewById<FrameLayout>(R.id.recycler_fragment_frame).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.recycler_fragment_frame).visibility = View.GONE
            findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
        } else {
            // With only the verification entry the count is 1 and the activity finishes. With the
            // picker entry also present the count is 2, and super pops the picker.
            if (supportFragmentManager.backStackEntryCount <= 1)
                finish()
            else
                super.onBackPressed()
        }
    }

    override fun displayToast(msg: Int) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun displayServerError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Stops the form's loading state only when the form is actually on screen, because a hidden or
     * detached fragment is skipped.
     */
    override fun reset() {
        val fragment = supportFragmentManager.findFragmentByTag(verifyTag)
        if (fragment != null && fragment.isVisible && findViewById<FrameLayout>(R.id.container).visibility==View.VISIBLE) {
            (fragment as VerificationFragment).stopLoading()
        }
    }

    override fun onSuccess() {
        // Copies the registration values into the session before StudentPref is cleared. The
        // presenter clears RegistrationPref only after this method returns.
        AuthSessionPref.schoolId = RegistrationPref.schoolID
        StudentPref.clear()
        StudentPref.studentId = RegistrationPref.studentID
        // A check long ago: LaunchActivity checks the session, which loads the added student's name, school and term.
        AuthSessionPref.authCheckTimestamp = 1
        val intent = Intent(this, LaunchActivity::class.java)
        // These flags clear the whole task, so LaunchActivity becomes its new root and Back cannot
        // return to this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)

    }
}
