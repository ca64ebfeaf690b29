/*
 * Persists the login session as Kotpref preferences in a singleton. A non-empty authToken counts
 * as logged in. logout clears every value except userId, schoolId and term.
 */
package com.eldadex.pupilpath.session

import com.chibatching.kotpref.KotprefModel

import java.util.Date

/**
 * Implementation of Kotpref library.
 * Used to store user session data
 */
object AuthSessionPref : KotprefModel() {

    var authToken: String? by nullableStringPref()
    var userId: String by stringPref()
    var password: String by stringPref()
    var schoolId: String? by nullableStringPref()
    var term: String? by nullableStringPref()
    var authCheckTimestamp by longPref()
    var mailNewToMe by stringPref()
    var firebaseToken by stringPref()
    var userShownPushDialog by booleanPref()



    fun isLoggedIn(): Boolean = !authToken.isNullOrEmpty()

    fun isTimeForSessionCheck(): Boolean {
        val oldTimestamp = authCheckTimestamp
        val now = Date().time
        authCheckTimestamp = now
        // Every call stamps the current time. The result is true only if an earlier stamp is at
        // least 600,000 ms (ten minutes) old, so the first call after a clear returns false.
        if (oldTimestamp != 0L && now - oldTimestamp >= 1000 * 60 * 10) {
            return true
        }
        return false
    }

    fun logout() {
        val userIdCopy = userId
        val schoolIdCopy = schoolId
        val termCopy = term
        clear()
        userId = userIdCopy
        schoolId = schoolIdCopy
        term = termCopy
    }

}
