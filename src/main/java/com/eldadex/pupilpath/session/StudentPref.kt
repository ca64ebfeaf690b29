/*
 * Stores the student's profile and current term as Kotpref-backed preferences on one shared
 * singleton; each property reads or writes its own stored value.
 */
package com.eldadex.pupilpath.session

import com.chibatching.kotpref.KotprefModel

object StudentPref : KotprefModel() {
    var firstName by stringPref("")
    var lastName by stringPref("")
    var studentId by nullableStringPref()
    var studentOSIS by nullableStringPref("")
    var studentDob by stringPref("")
    var studentDefaultImageURL by stringPref("")

    var schoolName by stringPref("")
    var schoolTermTitle by stringPref("")
    var schoolYearTitle by stringPref("")
    var currentTermId by stringPref("")


    /** Clear all saved data except the student id **/
    override fun clear() {
        // Captured first because super.clear() erases every stored key, this one included.
        val id = studentId
        super.clear()
        studentId = id
    }

}
