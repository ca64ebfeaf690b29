package com.eldadex.pupilpath.network

import java.io.IOException

import retrofit2.Response

/**
 * Counterpart of the Retrofit Call object that reports its results
 * through an [IOCallbackInterface].
 * */

interface IOCall<out T> {

    fun clone(): IOCall<out T>

    /**
     * listener is passed on to the callback's error methods, which use it for UI updates.
     */
    fun enqueue(callback: IOCallbackInterface<@UnsafeVariance T>, listener: NetworkCallListener)
    @Throws(IOException::class)
    fun execute(): Response<out T>
    fun cancel()
}
