/*
 * Presenter contract for the launch screen's session check and notification info.
 */
package com.eldadex.pupilpath.ui.launch

interface SessionValidationPresenter {
    fun validateSession()
    fun cancel()
    fun setNotificationInfo(studentId: String, schoolId: String)

}
