/*
 * Signs the user in at launch through a chain of asynchronous calls. It first fetches auth server
 * info (state, client id, server), then either checks a stored session or logs in with
 * credentials, trades the returned code for an auth token, loads the profile, restores the saved
 * school and, for parent or student users, loads students. Each callback starts the next step, and
 * every outcome goes to the LoginAPIListener. validateSession and loginWithCredentials can be
 * called before the server info arrives; they set a flag that getAuthServerInfo replays on
 * success, and calls still in flight are kept in a list so cancel can stop them.
 */
package com.eldadex.pupilpath.ui.launch

import com.eldadex.pupilpath.network.IOCall
import com.eldadex.pupilpath.network.IOCallback
import com.eldadex.pupilpath.network.NetworkCallListener
import com.eldadex.pupilpath.network.RetrofitInstance
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.StaticPref
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.session.UserInfo
import com.eldadex.pupilpath.ui.launch.old.AuthServerInfoModel
import com.eldadex.pupilpath.ui.launch.old.Exchange
import com.eldadex.pupilpath.ui.launch.old.School
import com.eldadex.pupilpath.ui.launch.old.UserLogin
import com.eldadex.pupilpath.ui.launch.old.UserProfile
import com.eldadex.pupilpath.ui.students.Student
import retrofit2.Response

class SessionRepository(listener: LoginAPIListener) {


    /**
     * Rebuilt by reset from the current baseUrlRetrofit; every request below goes through this
     * instance.
     */
    private var loginService: LaunchService = RetrofitInstance.baseUrlRetrofit.create<LaunchService>(LaunchService::class.java)

    /**
     * Filled by getAuthServerInfo; validation and login go ahead only when all three are set, so
     * nulling state and clientId makes the next attempt wait for a new fetch.
     */
    private var authServer: String? = null
    private var clientId: String? = null
    private var state: String? = null

    /**
     * True when the last login came from manual entry; getProfile then skips the biometric prompt
     * even in secure mode.
     */
    private var enteredCredentials: Boolean = false
    /**
     * Set when validateSession runs before the server info has arrived; it is replayed in
     * preference to a pending login.
     */
    private var tryValidateSessionAfterInit: Boolean = false
    /**
     * Profile from the last getProfile success, read by biometricsValidated.
     */
    private var validatedProfile: UserProfile? = null
    /**
     * Seeded from AuthSessionPref in init, replaced by loginWithCredentials and written back in
     * biometricsValidated.
     */
    private var userId: String
    private var password: String
    private var tryLoginAfterInit: Boolean = false
    /**
     * Set when a profile fetch fails and a silent relogin starts, so a second failure ends in
     * onLoginFailure instead of another retry.
     */
    private var attemptingLoginAfterFailedSession: Boolean = false

    /**
     * Requests in flight; each success handler removes its own call.
     */
    private val calls: MutableList<IOCall<*>> = ArrayList()
    var listener: LoginAPIListener  = listener


    /**
     * Compared against the lowercased userType, so "Parent" and "parent" both match.
     */
    private val studentType = "student"
    private val parentType = "parent"

    /**
     * Building the repository starts the server-info request at once, using the stored credentials
     * for any later replay.
     */
    init {
         userId = AuthSessionPref.userId
         password = AuthSessionPref.password
        getAuthServerInfo()
    }


    fun reset() {
        loginService = RetrofitInstance.baseUrlRetrofit.create(LaunchService::class.java)

    }

    fun getAuthServerInfo() {
        val call = loginService.getAuthServerInfo()
        calls.add(call)
        call.enqueue(
                object : IOCallback<AuthServerInfoModel>() {
                    override fun success(response: Response<AuthServerInfoModel>) {
                        calls.remove(call)
                        // A missing body reports failure, but the deferred checks below still run;
                        // with the fields still null, validateSession only sets its flag again.
                        response.body()?.let {
                            state = it.state
                            authServer = it.authServer
                            clientId = it.clientId
                        } ?: run {
                            listener.onLoginFailure()
                        }

                        // Replays whichever request came in early; if both are pending, only
                        // validation runs.
                        if (tryValidateSessionAfterInit)
                            validateSession()
                        else if (tryLoginAfterInit)
                            loginWithCredentials(userId, password, enteredCredentials)
                    }

                    // The parameter shadows the field, so the repository's own listener is named
                    // explicitly.
                    override fun serverError(response: Response<*>, listener: NetworkCallListener) {
                        super.serverError(response, listener)
                        this@SessionRepository.listener.onLoginFailure()
                    }

                },
                listener
        )

    }

    /**
     * Example: logged in, no session check due, not secure mode, schoolId saved, studentId empty
     * gives onSessionSuccessWithSchool; if a check is due or secure mode is on, the profile is
     * fetched to confirm the token.
     */
    fun validateSession() {
        if (state != null && clientId != null && authServer != null) {
            tryValidateSessionAfterInit = false
            if (AuthSessionPref.isLoggedIn()) {
                if (!AuthSessionPref.isTimeForSessionCheck() && !StaticPref.isSecureMode) {
                    if (!AuthSessionPref.schoolId.isNullOrEmpty()) {
                        if (!StudentPref.studentId.isNullOrEmpty()) {
                            listener.onSessionSuccessWithStudent()
                        } else {
                            listener.onSessionSuccessWithSchool()
                        }
                    } else {
                        listener.onSessionSuccess()
                    }
                } else {
                    getProfile()
                }
            } else if (userId.isNotEmpty() && password.isNotEmpty()) {
                loginWithCredentials(userId, password)
            } else {
                listener.onLoginFailure()
            }
        } else {
            tryValidateSessionAfterInit = true
        }
    }


    /**
     * Persists the credentials, copies the profile into UserInfo and, when the saved schoolId
     * matches one of the profile's schools, restores its name and term and sets them on
     * RetrofitInstance.
     */
    fun biometricsValidated() {
        AuthSessionPref.userId = userId
        AuthSessionPref.password = password
        AuthSessionPref.isTimeForSessionCheck()
        if (validatedProfile != null) {

            // Clearing these defers any later validateSession or loginWithCredentials until
            // getAuthServerInfo runs again.
            state = null
            clientId = null
            UserInfo.firstName = validatedProfile!!.firstName
            UserInfo.lastName = validatedProfile!!.lastName
            UserInfo.email = validatedProfile!!.email
            UserInfo.userType = validatedProfile!!.userType
            UserInfo.authId = validatedProfile!!.authId



            AuthSessionPref.schoolId?.let { savedSchoolId ->

                var foundSchool = false

                for (school: School in validatedProfile!!.schools) {
                    if (school.schoolId == savedSchoolId) {
                        AuthSessionPref.schoolId = school.schoolId

                        StudentPref.schoolName = school.schoolName
                        AuthSessionPref.term = school.termId
                        RetrofitInstance.setSchoolAndTerm(school.schoolId, school.termId)
                        foundSchool = true
                        break
                    }
                }


                // A matched school for a parent or student loads students; other user types stop
                // at school level, and an unmatched school reports plain success.
                if (foundSchool) {
                    if (validatedProfile!!.userType.toLowerCase() == parentType || validatedProfile!!.userType.toLowerCase() == studentType) {
                        getStudents()
                    } else {
                        listener.onSessionSuccessWithSchool()
                    }
                } else {
                    listener.onSessionSuccess()
                }

            } ?: run {
                listener.onSessionSuccess()
            }

        } else {
            listener.onLoginFailure()

        }

    }


    fun loginWithCredentials(userId: String, password: String, manualEntry: Boolean = false) {
        enteredCredentials = manualEntry
        this.userId = userId
        this.password = password
        if (!authServer.isNullOrEmpty() && !clientId.isNullOrEmpty() && !state.isNullOrEmpty()) {
            tryLoginAfterInit = false
            val call = loginService.getLoginAuthorization(authServer!!, userId, password, clientId!!, state!!)
            calls.add(call)
            call.enqueue(
                    object : IOCallback<UserLogin>() {
                        override fun success(response: Response<UserLogin>) {
                            calls.remove(call)
                            // A success response without a body is treated as bad credentials.
                            if (response.body() == null)
                                listener.onBadCredentials()
                            else {
                                // A missing code or state becomes "", which exchangeKey rejects
                                // with onLoginFailure.
                                exchangeKey(response.body()?.code
                                        ?: "", response.body()?.state ?: "")

                            }
                        }

                        // During a relogin after a failed session, the base handling is used;
                        // otherwise the listener hears bad credentials. Either way the server info
                        // is fetched again, so the next attempt uses fresh values.
                        override fun unauthenticated(response: Response<*>, listener: NetworkCallListener) {
                            calls.remove(call)
                            if (attemptingLoginAfterFailedSession)
                                super.unauthenticated(response, listener)
                            else
                                this@SessionRepository.listener.onBadCredentials()

                            state = null
                            clientId = null
                            getAuthServerInfo()
                        }

                    },
                    listener
            )

        } else
            tryLoginAfterInit = true


    }


    /**
     * Trades the authorization code and returned state for an auth token, stores it and then loads
     * the profile with it.
     */
    private fun exchangeKey(code: String, returnedState: String) {
        if (code.isNotEmpty() && returnedState.isNotEmpty()) {

            val call = loginService.postExchangeSKDKey(code, returnedState)
            calls.add(call)
            call.enqueue(
                    object : IOCallback<Exchange>() {
                        override fun success(response: Response<Exchange>) {
                            calls.remove(call)
                            response.body()?.authToken?.also {

                                AuthSessionPref.authToken = it
                                getProfile()
                            } ?: run {
                                listener.onLoginFailure()
                            }

                        }

                        // After the base handling, the server info is fetched again, so a later
                        // attempt uses new values.
                        override fun clientError(response: Response<*>, listener: NetworkCallListener) {
                            super.clientError(response, listener)
                            state = null
                            clientId = null
                            getAuthServerInfo()
                        }
                    },
                    listener
            )
        } else listener.onLoginFailure()
    }


    /**
     * A missing profile calls updateUIOnCallFailure; in secure mode without manual entry the
     * listener must prompt for biometrics, and otherwise the profile is applied at once.
     */
    private fun getProfile() {
        val call = loginService.getUserProfile()

        calls.add(call)
        call.enqueue(
                object : IOCallback<UserProfile>() {
                    override fun success(response: Response<UserProfile>) {
                        calls.remove(call)
                        validatedProfile = response.body()

                        if (validatedProfile == null)
                            listener.updateUIOnCallFailure()

                        else if (StaticPref.isSecureMode && !enteredCredentials) {
                            listener.onNeedBiometrics()
                        } else biometricsValidated()

                    }

                    // Allows one relogin with the stored credentials; a second error resets the
                    // flag and reports failure.
                    override fun onError() {
                        if (attemptingLoginAfterFailedSession) {
                            attemptingLoginAfterFailedSession = false
                            listener.onLoginFailure()
                        } else {
                            attemptingLoginAfterFailedSession = true
                            if (userId.isNotEmpty() && password.isNotEmpty()) {
                                loginWithCredentials(userId, password)
                            } else {
                                listener.onLoginFailure()
                            }
                        }
                    }


                },
                listener
        )

    }


    /**
     * A student gets the first entry stored in StudentPref and a student-level success; a parent
     * gets the whole list. A student with an empty list gets no listener call.
     */
    fun getStudents() {
        val call = loginService.getStudentList()
        calls.add(call)
        call.enqueue(
                object : IOCallback<ArrayList<Student>>() {
                    override fun success(response: Response<ArrayList<Student>>) {
                        calls.remove(call)
                        response.body()?.let { list ->

                            if (UserInfo.userType.toLowerCase() == studentType && list.isNotEmpty()) {
                                val student = list[0]
                                StudentPref.firstName = student.firstName
                                StudentPref.lastName = student.lastName
                                StudentPref.studentId = student.studentId
                                StudentPref.studentDob = student.dob
                                StudentPref.studentOSIS = student.osis
                                StudentPref.studentDefaultImageURL = student.imageUrl.orEmpty()

                                listener.onSessionSuccessWithStudent()
                            } else if (UserInfo.userType.toLowerCase() == parentType) {
                                listener.onStudentList(list)
                            }
                        } ?: run {
                            listener.onLoginFailure()
                        }



                    }

                },
                listener
        )

    }


    /**
     * Cancels every tracked call without clearing the list.
     */
    fun cancel() {
        for (call: IOCall<*> in calls) {
            call.cancel()
        }
    }

    companion object Factory {
        fun create(listener: LoginAPIListener): SessionRepository = SessionRepository(listener)
    }

    /**
     * Default handlers for every failure path log out and clear UserInfo, so a failed attempt
     * leaves no partial session.
     */
    abstract class LoginAPIListener : NetworkCallListener {
        abstract fun onBadCredentials()
        abstract fun onSessionSuccess()
        abstract fun onSessionSuccessWithSchool()
        abstract fun onSessionSuccessWithStudent()
        abstract fun onNeedBiometrics()
        abstract fun onStudentList(students: ArrayList<Student>)

        /**
         * Open, so a subclass may extend it; an override that skips super also skips clearData.
         */
        open fun onLoginFailure() {
            clearData()

        }

        override fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t: Throwable?) {
            clearData()
        }

        override fun onNoData() {
            clearData()
        }

        override fun updateUIOnCallFailure() {
            clearData()
        }

        private fun clearData() {
            AuthSessionPref.logout()
            UserInfo.clear()
        }

    }

}
