/*
 * Links the add-student screen to AddStudentRepo and acts as the repository's listener. It
 * forwards fetched schools to the shared SchoolPagedViewModel and turns request results into
 * AddStudentView calls. Creating it creates the repository, which starts the school download at
 * once.
 */
package com.eldadex.pupilpath.ui.registration

import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.session.StudentPref
import com.eldadex.pupilpath.ui.schools.School

class AddStudentPresenter(private val schoolModel: SchoolPagedViewModel,val view: AddStudentView) : AddStudentRepo.AddStudentAPIListener {
    private val repository: AddStudentRepo = AddStudentRepo(this)
    /**
     * A null list is ignored, so the view model keeps whatever schools it already holds.
     */
    override fun getSchoolsSuccess(list: ArrayList<School>?) {
        if (list != null) {
            schoolModel.processSchools(list)
        }
    }

    /**
     * The student id is stored before the request so that onSuccess can copy it into StudentPref
     * once the server accepts it.
     */
    fun addStudent(schoolId: String, studentId: String, dateOfBirth: String) {
        RegistrationPref.studentID = studentId
        repository.addStudent(schoolId, studentId, dateOfBirth)
    }

    override fun onNoData() {

    }

    override fun addStudentSuccess() {
        AuthSessionPref.schoolId = RegistrationPref.schoolID
        view.displayToast(R.string.successfully_added_student)
        // onSuccess reads the registration prefs and clears StudentPref, so the school name is
        // copied and the registration prefs are cleared after it.
        view.onSuccess()
        StudentPref.schoolName = RegistrationPref.schoolName
        RegistrationPref.clear()

    }

    override fun addStudentFailure() {
        view.reset()
    }

    override fun updateUIOnCallFailure() {
        view.reset()
    }

    /**
     * A server message takes precedence over the throwable's message. If both are null, nothing is
     * shown.
     */
    override fun triggerErrorMessage(
        errorConst: Int,
        errorMessage: String?,
        t: Throwable?,
    ) {
        errorMessage?.let{
            view.displayServerError(it)
        } ?: kotlin.run {
            t?.message?.let{
                view.displayServerError(it)
            }

        }
    }

    interface AddStudentView{
        fun displayToast(msg:Int)
        fun displayServerError(msg:String)
        fun reset()
        fun onSuccess()
    }
}
