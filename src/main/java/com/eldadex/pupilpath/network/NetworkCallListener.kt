package com.eldadex.pupilpath.network

/**
 * Interface with methods to get triggered on an API error.
 */

interface NetworkCallListener {
    fun updateUIOnCallFailure()
    /**
     * IOCallback always passes ErrorHandler.NETWORK_ERROR_MSG as errorConst; t is null for HTTP error responses.
     */
    fun triggerErrorMessage(errorConst: Int, errorMessage: String?, t : Throwable?)
    fun onNoData()
}
