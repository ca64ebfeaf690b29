package com.eldadex.pupilpath.session

import com.chibatching.kotpref.KotprefModel
import java.util.Date

object SessionPref: KotprefModel() {
    var authServer by stringPref("")
    var redirectUrl by stringPref("")
    var state by stringPref("")
    var clientId by stringPref("")
    /**
     * 0 means never set, and Date(0) then gives the epoch.
     */
    var authTimestamp by longPref(0L)


    /**
     * Callers must handle false by running a full login.
     */
    fun tryAutoLogin(): Boolean {
        var authDate = Date(authTimestamp)
        var nowDate = Date()

        // Auto login is not supported; always starts a fresh login
        return false
    }
}
