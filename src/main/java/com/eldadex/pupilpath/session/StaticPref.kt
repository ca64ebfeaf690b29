/*
 * Holds device-wide settings in SharedPreferences through Kotpref: dialog and tutorial flags, a
 * device id, a version number, secure mode and the chosen server.
 */
package com.eldadex.pupilpath.session

import com.eldadex.pupilpath.network.RetrofitInstance
import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.enumpref.enumValuePref

object StaticPref : KotprefModel() {
    var privacyDialogWasShown by booleanPref(false)
    var deviceId by stringPref("")
    var version by intPref(0)

    var hasSeenPictureTutorial by booleanPref(false)
    var hasSeenPush by booleanPref(false)

    var isSecureMode by booleanPref(false)
    /**
     * Defaults to PROD when nothing is stored.
     */
    var server by enumValuePref(RetrofitInstance.Server.PROD)
}
