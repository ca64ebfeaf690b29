package com.eldadex.pupilpath.network

import java.io.IOException

import retrofit2.Response

/**
 * Callback class for [IOCall].
 */
interface IOCallbackInterface<T> {

    /**
     * Called for a successful [response].
     */
    fun success(response: Response<T>)

    /**
     * Called for an unauthenticated [response].
     */
    fun unauthenticated(response: Response<*>, listener: NetworkCallListener)

    /**
     * Called for an unexpected error while executing the call.
     */
    fun unexpectedError(t: Throwable, listener: NetworkCallListener)

    /**
     * Called for a server error [response].
     */
    fun serverError(response: Response<*>, listener: NetworkCallListener)

    /**
     * Called for any other unsuccessful [response].
     */
    fun clientError(response: Response<*>,listener: NetworkCallListener)

    /**
     * Called when a network exception occurred talking to the server.
     */
    fun networkError(e: IOException, listener: NetworkCallListener)
}
