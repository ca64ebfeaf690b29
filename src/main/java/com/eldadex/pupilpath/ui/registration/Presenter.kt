/*
 * Declares the registration steps a presenter handles: preverification, activation, account
 * details and school choice, plus data reset and teardown.
 */
package com.eldadex.pupilpath.ui.registration

interface Presenter {
    var usePasswordReset: Boolean
    fun submitPreverification(schoolId: String, studentId: String, dateOfBirth: String)
    fun submitActivation(password: String, passwordConf: String, activationCode: String)
    fun submitRegistration(prefix: String, firstName: String, lastName: String, emailAddress: String)
    fun selectSchool(school: SchoolDBModel?)
    fun resetData()
    fun destroy()
}
