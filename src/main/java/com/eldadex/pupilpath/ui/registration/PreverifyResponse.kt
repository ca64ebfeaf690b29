package com.eldadex.pupilpath.ui.registration

/**
 * Data class that mirrors a preverification response
 * @param status The status of the preverification request
 * @param message An optional message
 */
data class PreverifyResponse(
    val status: String = "",
    val message: String?
)
