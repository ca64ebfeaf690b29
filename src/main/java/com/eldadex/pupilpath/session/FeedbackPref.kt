package com.eldadex.pupilpath.session

import com.chibatching.kotpref.KotprefModel

import java.util.Date

/**
 * Implementation of Kotpref library.
 * Used to store nagging values for feedback dialog
 */
object FeedbackPref : KotprefModel() {
    var starRating by floatPref()
    var sendMessagesCount by intPref()
    var openMessagesCount by intPref()
    var nagDisabled by booleanPref()
    /**
     * Epoch milliseconds of the last startWait call; 0 until it is first called.
     */
    var nagWait by longPref()

    fun startWait() {
        nagWait = Date().time // reset nag wait
    }
}
