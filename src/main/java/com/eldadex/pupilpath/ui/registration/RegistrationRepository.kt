/*
 * Runs the network side of registration. It builds a Retrofit service for the current base URL and
 * enqueues calls to list schools, preverify a parent, register a parent or a student, activate an
 * account and reset a password, then reports each outcome through an abstract listener.
 * Registration responses are copied into RegistrationPref, and activation later copies identity
 * from RegistrationPref into AuthSessionPref, so activation depends on the registration type and
 * identity saved earlier. Each call stays in a list until its success handler removes it, which
 * lets cancel() abort whatever is still pending. Instances come from create(), which subscribes to
 * base URL changes that cancel() later unsubscribes, and construction itself starts the school
 * list request.
 */
package com.eldadex.pupilpath.ui.registration

import android.util.Log
import com.eldadex.pupilpath.db.ObjectBox
import com.eldadex.pupilpath.network.IOCall
import com.eldadex.pupilpath.network.IOCallback
import com.eldadex.pupilpath.network.NetworkCallListener
import com.eldadex.pupilpath.network.RetrofitInstance
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.ui.schools.School
import retrofit2.Response

/**
 * The listener is a public var, so each response goes to whichever listener is set when it
 * arrives, not necessarily the one given at construction.
 */
class RegistrationRepository(var listener: RegistrationAPIListener) : RetrofitInstance.RetrofitInstanceChangeListener {

    /**
     * Listener interface for RegistrationRepository api calls
     */
    abstract class RegistrationAPIListener :
        NetworkCallListener {

        /**
         * Receives one of the event tag strings below; only failure paths pass the error text.
         */
        abstract fun logEvent(name: String, errorMsg: String? = null)

        abstract fun onGetSchoolsSuccess(schools: ArrayList<School>?)

        abstract fun onPreverifySuccess()

        abstract fun onPreverifyFailure()

        abstract fun onRegisterSuccess(usePasswordReset: Boolean)

        abstract fun onActivationSuccess()

        /**
         * An empty response is treated as a failure: it is logged, and the UI is asked to recover
         * through updateUIOnCallFailure from NetworkCallListener.
         */
        override fun onNoData() {
            Log.e("RegistrationRepo", "Error: unexpected no data call")
            updateUIOnCallFailure()
        }
    }

    // maintain a Service for the current base url
    private var registrationService: RegistrationService =
        RetrofitInstance.baseUrlRetrofit.create(RegistrationService::class.java)

    /**
     * Holds the calls that have been enqueued and have not yet succeeded. Success handlers remove
     * their own call, so cancel() reaches only calls that are still pending or that failed.
     */
    private val calls = ArrayList<IOCall<*>>()

    // EVENT TAGS
    private val parentPreverifySuccessEvent = "user_registration_parent_verify_success"
    private val parentPreverifyFailEvent = "user_registration_parent_verify_fail"
    private val parentRegisterSuccessEvent = "user_registration_parent_register_success"
    private val parentRegisterFailEvent = "user_registration_parent_register_fail"
    private val parentActivateSuccessEvent = "user_registration_parent_activate_success"
    private val parentActivateFailEvent = "user_registration_parent_activate_fail"
    private val parentReactivateSuccessEvent = "user_registration_parent_reactivate_success"
    private val parentReActivateFailEvent = "user_registration_parent_reactivate_fail"
    private val studentRegisterSuccessEvent = "user_registration_student_register_success"
    private val studentRegisterFailEvent = "user_registration_student_register_fail"
    private val studentActivateSuccessEvent = "user_registration_student_activate_success"
    private val studentActivateFailEvent = "user_registration_student_activate_fail"
    private val studentReactivateSuccessEvent = "user_registration_student_reactivate_success"
    private val studentReActivateFailEvent = "user_registration_student_reactivate_fail"

    /**
     * Kotlin runs initialisers in declaration order, so this block must stay below
     * registrationService and calls; moved above them, getAllSchools would run with both unset.
     */
    init {
        getAllSchools()
    }

    /**
     * Checks the school id, student id and birth date before a parent registers. Both outcomes are
     * logged, but only success notifies the listener directly.
     */
    fun preverifyParent(schoolId: String, studentId: String, dateOfBirth: String) {
        val call = registrationService.preverifyParent(schoolId, studentId, dateOfBirth)
        calls.add(call)

        call.enqueue(object : IOCallback<PreverifyResponse>() {
            override fun success(response: Response<PreverifyResponse>) {
                listener.onPreverifySuccess()
                listener.logEvent(parentPreverifySuccessEvent)
                calls.remove(call)
            }

            override fun onErrorWithMsg(error: String?) {
                listener.logEvent(parentPreverifyFailEvent, error)
            }
        }, listener)
    }

    /**
     * Loads all schools once, at construction. A null body or an empty list produces no listener
     * callback at all.
     */
    private fun getAllSchools() {
        val call = registrationService.getAllSchools()
        calls.add(call)

        call.enqueue(object : IOCallback<ArrayList<School>>() {
            override fun success(response: Response<ArrayList<School>>) {
                calls.remove(call)

                response.body()?.run {
                    if(isNotEmpty())
                        listener.onGetSchoolsSuccess(this)
                }
            }
        }, listener)
    }

    fun registerParent(
        schoolId: String,
        studentId: String,
        dateOfBirth: String,
        parentRegistrationCode: String,
        firstName: String,
        lastName: String,
        email: String,
        prefix: String
    ) {

        // Arguments follow the service's positional order, with email second, not this method's
        // own parameter order.
        val call = registrationService.registerParent(
            schoolId,
            email,
            studentId,
            dateOfBirth,
            parentRegistrationCode,
            firstName,
            lastName,
            prefix
        )
        calls.add(call)

        call.enqueue(object : IOCallback<RegisterResponse>() {
            override fun success(response: Response<RegisterResponse>) {
                response.body()?.let {
                    if (!it.authId.isNullOrEmpty()) {
                        RegistrationPref.authId = it.authId
                    }

                    if (!it.authUserName.isNullOrEmpty()) {
                        RegistrationPref.authUserName = it.authUserName
                    }

                    // When no confirmation token came back, a password reset token is stored in
                    // the confirmationToken slot, so later steps read a single field.
                    if (!it.confirmationToken.isNullOrEmpty()) {
                        RegistrationPref.confirmationToken = it.confirmationToken
                    } else if (!it.passwordResetToken.isNullOrEmpty()) {
                        RegistrationPref.confirmationToken = it.passwordResetToken
                    }

                    if (!it.confirmationUrl.isNullOrEmpty()) {
                        RegistrationPref.confirmationURL = it.confirmationUrl
                    }

                    // True when the server sent no confirmation token. For example,
                    // confirmationToken null and passwordResetToken "abc" stores "abc" and calls
                    // onRegisterSuccess(true), which the listener receives as usePasswordReset.
                    listener.onRegisterSuccess(it.confirmationToken.isNullOrEmpty())
                    listener.logEvent(parentRegisterSuccessEvent)
                    calls.remove(call)
                } ?: run{
                    listener.updateUIOnCallFailure()
                }
            }

            override fun onErrorWithMsg(error: String?) {
                listener.logEvent(parentRegisterFailEvent, error)
            }
        }, listener)
    }

    /**
     * Posts the new password together with the activation code. The session identity that gets
     * stored depends on RegistrationPref.regType, which must already be set.
     */
    fun activateUser(password: String, passwordConf: String, activationCode: String) {
        val call = registrationService.activateParent(password, passwordConf, activationCode)
        calls.add(call)

        call.enqueue(object : IOCallback<ActivateResponse>() {
            override fun success(response: Response<ActivateResponse>) {
                response.body()?.let {
                    // Parents are stored with the email kept in RegistrationPref and students with
                    // their student id; in both cases any previous auth token is cleared.
                    when (RegistrationPref.regType) {
                        RegistrationPref.Type.PARENT -> {

                            AuthSessionPref.userId = RegistrationPref.email
                            AuthSessionPref.password = password
                            AuthSessionPref.authToken = null

                            listener.logEvent(parentActivateSuccessEvent)
                        }
                        RegistrationPref.Type.STUDENT -> {

                            AuthSessionPref.userId = RegistrationPref.studentID
                            AuthSessionPref.password = password
                            AuthSessionPref.authToken = null

                            listener.logEvent(studentActivateSuccessEvent)
                        }
                        // With no registration type, the whole auth session is cleared instead.
                        RegistrationPref.Type.NONE -> AuthSessionPref.clear()
                    }
                }

                // This is reached even when the body is null, so the listener hears success
                // although no session was saved.
                listener.onActivationSuccess()
                calls.remove(call)
            }

            override fun onErrorWithMsg(error: String?) {
                // Failure is only logged here; with type NONE nothing is recorded.
                when (RegistrationPref.regType) {
                    RegistrationPref.Type.PARENT -> {
                        listener.logEvent(parentActivateFailEvent, error)
                    }
                    RegistrationPref.Type.STUDENT -> {
                        listener.logEvent(studentActivateFailEvent, error)
                    }
                    else -> {
                    }
                }
            }
        }, listener)

    }

    /**
     * Follows the same flow as activateUser but calls the reactivate endpoint, where
     * activationCode is sent as the password reset token, and it logs the reactivate event tags.
     */
    fun passwordReset(password: String, passwordConf: String, activationCode: String) {
        val call = registrationService.passwordReset(password, passwordConf, activationCode)
        calls.add(call)

        call.enqueue(object : IOCallback<ActivateResponse>() {
            override fun success(response: Response<ActivateResponse>) {
                response.body()?.let {
                    when (RegistrationPref.regType) {
                        RegistrationPref.Type.PARENT -> {

                            AuthSessionPref.userId = RegistrationPref.email
                            AuthSessionPref.password = password
                            AuthSessionPref.authToken = null

                            listener.logEvent(parentReactivateSuccessEvent)
                        }
                        RegistrationPref.Type.STUDENT -> {

                            AuthSessionPref.userId = RegistrationPref.studentID
                            AuthSessionPref.password = password
                            AuthSessionPref.authToken = null

                            listener.logEvent(studentReactivateSuccessEvent)
                        }
                        RegistrationPref.Type.NONE -> AuthSessionPref.clear()
                    }
                }

                listener.onActivationSuccess()
                calls.remove(call)
            }

            override fun onErrorWithMsg(error: String?) {
                when (RegistrationPref.regType) {
                    RegistrationPref.Type.PARENT -> {
                        listener.logEvent(parentReActivateFailEvent, error)
                    }
                    RegistrationPref.Type.STUDENT -> {
                        listener.logEvent(studentReActivateFailEvent, error)
                    }
                    else -> {
                    }
                }
            }
        }, listener)

    }

    /**
     * Mirrors registerParent for a student account with fewer fields. Unlike the other calls here,
     * it overrides onError to reset the UI directly.
     */
    fun registerStudent(schoolId: String, studentId: String, dateOfBirth: String, email: String) {
        val call = registrationService.registerStudent(schoolId, email, studentId, dateOfBirth)
        calls.add(call)

        call.enqueue(object : IOCallback<RegisterResponse>() {
            override fun success(response: Response<RegisterResponse>) {
                response.body()?.let {
                    if (!it.authId.isNullOrEmpty()) {
                        RegistrationPref.authId = it.authId
                    }

                    if (!it.authUserName.isNullOrEmpty()) {
                        RegistrationPref.authUserName = it.authUserName
                    }

                    if (!it.confirmationToken.isNullOrEmpty()) {
                        RegistrationPref.confirmationToken = it.confirmationToken
                    } else if (!it.passwordResetToken.isNullOrEmpty()) {
                        RegistrationPref.confirmationToken = it.passwordResetToken
                    }

                    if (!it.confirmationUrl.isNullOrEmpty()) {
                        RegistrationPref.confirmationURL = it.confirmationUrl
                    }

                    listener.onRegisterSuccess(it.confirmationToken.isNullOrEmpty())
                    listener.logEvent(studentRegisterSuccessEvent)
                    calls.remove(call)
                }
                    ?: run{
                    listener.updateUIOnCallFailure()
                }
            }

            override fun onError() {
                listener.updateUIOnCallFailure()
            }

            override fun onErrorWithMsg(error: String?) {
                listener.logEvent(studentRegisterFailEvent, error)
            }
        }, listener)
    }

    /**
     * Cancels every tracked call and stops listening for base URL changes; the list itself is left
     * as it is.
     */
    fun cancel() {

        calls.forEach { call ->
            call.cancel()
        }

        // unregister listeners
        RetrofitInstance.unregisterChangeListener(this)
    }

    /**
     * Rebuilds the service when the shared Retrofit base URL changes. Calls already enqueued keep
     * their old target, and only later requests use the new URL.
     */
    override fun notifyChanges() {
        registrationService =
            RetrofitInstance.baseUrlRetrofit.create(RegistrationService::class.java)
    }

    // empty schools database
    fun emptySchoolsFromDB() {
        // Removes every stored SchoolDBModel entity from the ObjectBox store, without touching the
        // network or the calls list.
        val schoolBox = ObjectBox.boxStore.boxFor(SchoolDBModel::class.java)
        schoolBox.removeAll()
    }

    // static factory
    companion object Factory {
        /**
         * Only this path registers the repository with RetrofitInstance, so notifyChanges fires. A
         * repository built directly with the constructor never receives base URL updates, though
         * cancel() still tries to unregister it.
         */
        fun create(listener: RegistrationAPIListener): RegistrationRepository {
            return RegistrationRepository(listener).also {
                // register listeners
                RetrofitInstance.registerChangeListener(it)
            }
        }
    }
}
