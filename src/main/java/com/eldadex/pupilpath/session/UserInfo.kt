/*
 * Persists the user's account details as Kotpref preferences; unset values read back as empty, 0
 * or false.
 */
package com.eldadex.pupilpath.session

import com.chibatching.kotpref.KotprefModel

object UserInfo : KotprefModel() {
    var firstName by stringPref("")
    var lastName by stringPref("")
    var userType by stringPref("")
    var email by stringPref("")
    var authId by intPref(0)
    var pushEnabled by booleanPref(false)
}
