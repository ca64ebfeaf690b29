/*
 * Keeps a registration's progress in SharedPreferences through Kotpref delegates, so each
 * assignment is stored and survives restarts. The fields fall into school and student
 * verification, personal details, and account confirmation, all read and written through this one
 * object.
 */
package com.eldadex.pupilpath.session

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref

object RegistrationPref: KotprefModel() {
    enum class Type {
        PARENT, STUDENT, NONE
    }

    var isRegistering by booleanPref(false)
    /**
     * Stored by enum name, and NONE until a parent or student flow is picked.
     */
    var regType by enumValuePref(Type.NONE)

    var schoolName by stringPref("")
    var schoolID by stringPref("00X001")
    var birthDate by stringPref("")
    var registrationCode by stringPref("")
    var studentID by stringPref("")
    var isVerified by booleanPref(false)

    var prefix by stringPref("")
    var firstName by stringPref("")
    var lastName by stringPref("")
    var email by stringPref("")

    var isRegistered by booleanPref(false)
    var authId by stringPref("")
    var authUserName by stringPref("")
    var confirmationToken by stringPref("")
    var confirmationURL by stringPref("")
    var isActivated by booleanPref(false)
}
