/*
 * Makes the registration network calls through a Retrofit service built from RetrofitInstance. It
 * sends each result to a single AddStudentAPIListener. Each enqueued call is kept in a list until
 * its callback removes it. The school list is requested as soon as the repository is constructed.
 */
package com.eldadex.pupilpath.ui.registration

import com.eldadex.pupilpath.network.IOCall
import com.eldadex.pupilpath.network.IOCallback
import com.eldadex.pupilpath.network.NetworkCallListener
import com.eldadex.pupilpath.network.RetrofitInstance
import com.eldadex.pupilpath.ui.schools.School
import retrofit2.Response

class AddStudentRepo(
    var listener: AddStudentAPIListener,
) : RetrofitInstance.RetrofitInstanceChangeListener {
    /**
     * Rebuilt by notifyChanges, so requests made after a Retrofit change use the new base URL.
     */
    private var registrationService =
        RetrofitInstance.baseUrlRetrofit.create(RegistrationService::class.java)
    /**
     * Holds calls that have not yet received a success or error callback.
     */
    private val calls = ArrayList<IOCall<*>>()

    override fun notifyChanges() {
        registrationService =
            RetrofitInstance.baseUrlRetrofit.create(RegistrationService::class.java)
    }


    /**
     * Runs during construction, so the listener must be ready to receive getSchoolsSuccess from
     * the moment it creates the repository.
     */
    init {
        getAllSchools()
    }


    private fun getAllSchools() {
        val call = registrationService.getAllSchools()
        calls.add(call)
        call.enqueue(object : IOCallback<ArrayList<School>>() {
            override fun success(response: Response<ArrayList<School>>) {
                calls.remove(call)
                // A null or empty body does not reach the listener, so nothing is passed on for an
                // empty school list.
                if (response.body() != null && response.body()?.isNotEmpty()!!) {
                    listener.getSchoolsSuccess(response.body()!!)
                }

            }

            override fun onError() {
                super.onError()
                calls.remove(call)
            }
        }, listener)
    }

    /**
     * The listener is passed to enqueue as a NetworkCallListener along with the callback; only
     * success is overridden here.
     */
    fun addStudent(schoolid: String, studentId: String, dateOfBirth: String) {
        val call = registrationService.addStudent(schoolid, studentId, dateOfBirth)
        calls.add(call)
        call.enqueue(object : IOCallback<RegisterResponse>() {
            override fun success(response: Response<RegisterResponse>) {
                calls.remove(call)
                listener.addStudentSuccess()

            }
        }, listener)
    }

    interface AddStudentAPIListener : NetworkCallListener {
        fun getSchoolsSuccess(list: ArrayList<School>?)
        fun addStudentSuccess()

        fun addStudentFailure()
    }


    /**
     * Builds a RegistrationRepository and registers it with RetrofitInstance, so that it receives
     * notifyChanges calls.
     */
    companion object Factory {
        fun create(listener: RegistrationRepository.RegistrationAPIListener): RegistrationRepository {
            val repository = RegistrationRepository(listener)
            RetrofitInstance.registerChangeListener(repository)
            return repository
        }
    }
}
