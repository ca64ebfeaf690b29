/*
 * Runs a multi-step account registration for students or other account types, picking repository
 * calls by registration type and moving the view through verification, registration and activation
 * screens. Progress is kept in RegistrationPref, which lets the init block restore a flow that was
 * left part-way. Repository results return through the listener callbacks here, which set flags in
 * RegistrationPref and advance the view. destroy drops the view and cancels the repository.
 */
package com.eldadex.pupilpath.ui.registration

import android.os.Bundle
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.ui.schools.School
import com.google.firebase.analytics.FirebaseAnalytics

class RegistrationPresenter (
        var view: View?,
        private val registrationType: RegistrationPref.Type,
        private val schoolModel: SchoolPagedViewModel,
        activationCodeFromIntent: String? = null,
        val analytics: FirebaseAnalytics
) :
        RegistrationRepository.RegistrationAPIListener(), Presenter {

    /**
     * The repository gets this presenter as its listener, so its results arrive in the callback
     * overrides below.
     */
    private val repository: RegistrationRepository = RegistrationRepository.create(this)

    /**
     * Set by onRegisterSuccess; decides whether submitActivation activates the account or resets
     * its password.
     */
    override var usePasswordReset: Boolean = false

    override fun destroy() {
        // Every view call uses a safe call, so callbacks that arrive after this do nothing on
        // screen.
        view = null
        repository.cancel()
    }

    override fun resetData() {
        repository.emptySchoolsFromDB()
    }

    override fun submitPreverification(
            schoolId: String,
            studentId: String,
            dateOfBirth: String
    ) {

        // Students are registered at this step, using the email saved earlier by
        // submitRegistration; every other type is only preverified here.
        when (registrationType) {
            RegistrationPref.Type.STUDENT -> repository.registerStudent(
                    schoolId,
                    studentId,
                    dateOfBirth,
                    RegistrationPref.email
            )
            else -> repository.preverifyParent(
                    schoolId,
                    studentId,
                    dateOfBirth
            )
        }
    }

    override fun submitRegistration(
            prefix: String,
            firstName: String,
            lastName: String,
            emailAddress: String
    ) {
        when (registrationType) {
            // Students only save their details and go on to verification, since their actual
            // registration happens in submitPreverification.
            RegistrationPref.Type.STUDENT -> {
                RegistrationPref.prefix = prefix
                RegistrationPref.firstName = firstName
                RegistrationPref.lastName = lastName
                RegistrationPref.email = emailAddress

                view?.displayVerificationFragment()
            }
            else -> repository.registerParent(
                    RegistrationPref.schoolID,
                    RegistrationPref.studentID,
                    RegistrationPref.birthDate,
                    RegistrationPref.registrationCode,
                    firstName,
                    lastName,
                    emailAddress,
                    prefix
            )
        }
    }

    override fun submitActivation(
            password: String,
            passwordConf: String,
            activationCode: String
    ) {
        if (!usePasswordReset) {
            repository.activateUser(
                    password,
                    passwordConf,
                    activationCode
            )
        } else {
            repository.passwordReset(
                    password,
                    passwordConf,
                    activationCode
            )
        }
    }

    override fun selectSchool(school: SchoolDBModel?) {
        // A null school sets both the id and the name to empty strings.
        RegistrationPref.schoolID = school?.schoolId ?: ""
        RegistrationPref.schoolName = school?.name ?: ""
    }

    override fun onPreverifySuccess() {
        RegistrationPref.isVerified = true
        view?.displayRegistrationFragment()
    }

    override fun onPreverifyFailure() {
        view?.displayError()
    }

    override fun onGetSchoolsSuccess(schools: ArrayList<School>?) {
        // A null list is ignored and nothing is passed on to the paged model.
        schools?.let { schoolModel.processSchools(it) }
    }

    override fun onRegisterSuccess(usePasswordReset: Boolean) {
        this.usePasswordReset = usePasswordReset
        RegistrationPref.isRegistered = true

        view?.displayActivationFragment()
    }

    override fun onActivationSuccess() {
        RegistrationPref.isActivated = true
        RegistrationPref.clear()
        view?.redirectToLaunch()
    }

    override fun logEvent(name: String, errorMsg: String?) {
        // An empty or null error logs the event with no parameters; otherwise the message goes
        // under the "error" key.
        if (errorMsg.isNullOrEmpty()) analytics.logEvent(name, null)
        else {
            val bundle = Bundle()
            bundle.putString("error", errorMsg)
            analytics.logEvent(name, bundle)
        }
    }

    override fun updateUIOnCallFailure() {
        view?.stopLoading()
    }

    override fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t: Throwable?) {
        view?.displayError(errorMessage)
    }

    /**
     * Screens are requested in flow order, and the last request reflects the furthest step
     * reached. For example, a registered student gets registration, verification, then activation
     * before showFragment.
     */
    init {
        when (registrationType) {
            RegistrationPref.Type.STUDENT -> {
                view?.displayRegistrationFragment()
                if (RegistrationPref.isRegistered) view?.displayVerificationFragment()
                // An activation code from the intent opens activation even if the user has not
                // registered on this device.
                if (RegistrationPref.isRegistered || activationCodeFromIntent != null)
                    view?.displayActivationFragment()
            }
            else -> {
                view?.displayVerificationFragment()
                if (RegistrationPref.isVerified) view?.displayRegistrationFragment()
                if (RegistrationPref.isRegistered || activationCodeFromIntent != null)
                    view?.displayActivationFragment()
            }
        }
        view?.showFragment()
    }
}
