/*
 * Supplies the default handling for each failure route of IOCallbackInterface and leaves success
 * to subclasses. Except for cancelled network calls, each overridden route passes
 * ErrorHandler.NETWORK_ERROR_MSG plus detail text to the NetworkCallListener, asks it to update
 * the UI, logs, then calls the onErrorWithMsg and onError hooks. HTTP error detail comes from the
 * JSON error body.
 */
package com.eldadex.pupilpath.network

import android.util.Log

import com.eldadex.pupilpath.utils.ErrorHandler

import java.io.IOException

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Response

abstract class IOCallback<T> : IOCallbackInterface<T> {

    override fun unauthenticated(response: Response<*>, listener: NetworkCallListener) {
        val err = getErrorMessageFromErrorBody(response.errorBody())
        listener.triggerErrorMessage(ErrorHandler.NETWORK_ERROR_MSG, err, null)
        listener.updateUIOnCallFailure()
        Log.e("Unauth - APICall", response.code().toString() + response.message())
        onErrorWithMsg(err)
        onError()
    }

    override fun unexpectedError(t: Throwable, listener: NetworkCallListener) {
        listener.triggerErrorMessage(ErrorHandler.NETWORK_ERROR_MSG, t.message,t)
        listener.updateUIOnCallFailure()
        Log.e("Unexp - APICall", t.message, t)
        onErrorWithMsg(t.message)
        onError()
    }

    override fun serverError(response: Response<*>, listener: NetworkCallListener) {
        val err = getErrorMessageFromErrorBody(response.errorBody())
        // A body without a usable message falls back to the HTTP reason phrase, so a 500 with an
        // HTML body still reports some text.
        if (err.isNotEmpty()) {
            listener.triggerErrorMessage(ErrorHandler.NETWORK_ERROR_MSG, err,null)
            onErrorWithMsg(err)
        } else {
            listener.triggerErrorMessage(ErrorHandler.NETWORK_ERROR_MSG, response.message(),null)
            onErrorWithMsg(response.message())
        }
        listener.updateUIOnCallFailure()
        Log.e("Server - APICall", response.code().toString() + response.message())
        onError()
    }

    override fun clientError(response: Response<*>, listener: NetworkCallListener) {
        val err = getErrorMessageFromErrorBody(response.errorBody())
        listener.triggerErrorMessage(ErrorHandler.NETWORK_ERROR_MSG, err,null)
        listener.updateUIOnCallFailure()
        Log.e("Client - APICall", response.code().toString() + response.message())
        onErrorWithMsg(err)
        onError()
    }

    /**
     * Reports caller-supplied text; unlike the overridden routes, it neither logs nor calls
     * onErrorWithMsg, only onError.
     */
    fun clientErrorCustomMessage(listener: NetworkCallListener, string: String) {
        listener.triggerErrorMessage(ErrorHandler.NETWORK_ERROR_MSG, string,null)
        listener.updateUIOnCallFailure()
        onError()
    }

    /**
     * Here onErrorWithMsg runs before updateUIOnCallFailure, the reverse of the other routes.
     */
    override fun networkError(e: IOException, listener: NetworkCallListener) {
        val errorMessage = e.message
        // a cancelled call is not reported as a failure
        if (errorMessage != null && errorMessage.contains("Cancel")) {
            return
        }
        listener.triggerErrorMessage(ErrorHandler.NETWORK_ERROR_MSG, e.message,e)
        onErrorWithMsg(e.message)
        listener.updateUIOnCallFailure()

        Log.e("Network - APICall", e.message, e)
        onError()
    }

    /**
     * Returns an empty string for a null body, a body that is not a JSON object, or one without
     * "message"; string() consumes the body, so it is read once.
     */
    private fun getErrorMessageFromErrorBody(errorBody: ResponseBody?): String {
        try {
            if (errorBody == null)
                return ""
            val json = JSONObject(errorBody.string())
            return json.getString("message")
        } catch (e: Exception) {
            Log.e("ErrorBody Message: ", e.toString())
        }

        return ""
    }

    /**
     * Both hooks are empty by default; error is null when the exception carries no message.
     */
    open fun onErrorWithMsg(error: String?) {
    }

    open fun onError() {
    }
}
