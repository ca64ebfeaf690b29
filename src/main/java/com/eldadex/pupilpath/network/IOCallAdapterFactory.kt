/*
 * Adapts Retrofit service methods whose return type is IOCall by wrapping each Retrofit Call in
 * RetrofitIOCall. enqueue routes the outcome, by HTTP status or by kind of failure, to one method
 * of IOCallbackInterface, always through the executor chosen when the adapter was made. execute,
 * clone and cancel pass straight through to the wrapped Call.
 */
package com.eldadex.pupilpath.network

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.Executor

/**
 * Lets Retrofit service methods return [IOCall]: the answer is sorted by status into the
 * [IOCallbackInterface] methods, on Retrofit's callback executor.
 */
class IOCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null tells Retrofit this factory does not handle the type, so the next factory
        // is tried.
        if (getRawType(returnType) != IOCall::class.java) {
            return null
        }
        if (returnType !is ParameterizedType) {
            throw IllegalStateException("IOCall must be parameterized, e.g. IOCall<Foo>")
        }
        // The body type is the first type argument, so for IOCall<Foo> the converter is asked for
        // Foo.
        val responseType = getParameterUpperBound(0, returnType)
        // Without a callback executor, callbacks run directly on the thread that finished the
        // call.
        val executor = retrofit.callbackExecutor() ?: Executor { it.run() }
        return object : CallAdapter<Any, IOCall<Any>> {
            override fun responseType(): Type = responseType
            override fun adapt(call: Call<Any>): IOCall<Any> = RetrofitIOCall(call, executor)
        }
    }

    private class RetrofitIOCall<T>(private val call: Call<T>, private val executor: Executor) : IOCall<T> {

        /**
         * A Retrofit call can be enqueued or executed only once, so a retry needs this fresh copy,
         * which keeps the same executor.
         */
        override fun clone(): IOCall<T> = RetrofitIOCall(call.clone(), executor)

        override fun enqueue(callback: IOCallbackInterface<T>, listener: NetworkCallListener) {
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) {
                    executor.execute {
                        // For example, 204 goes to success, 401 to unauthenticated and 503 to
                        // serverError. Every other code, such as 302, 403 or 404, goes to
                        // clientError.
                        when (response.code()) {
                            in 200..299 -> callback.success(response)
                            401 -> callback.unauthenticated(response, listener)
                            in 500..599 -> callback.serverError(response, listener)
                            else -> callback.clientError(response, listener)
                        }
                    }
                }

                // Cancellation is checked first, so a cancelled call reports networkError even
                // when t is not an IOException.
                override fun onFailure(call: Call<T>, t: Throwable) {
                    executor.execute {
                        if (call.isCanceled) {
                            // however the connection ended, a cancelled call reports "Canceled"
                            callback.networkError(IOException("Canceled", t), listener)
                        } else if (t is IOException) {
                            callback.networkError(t, listener)
                        } else {
                            callback.unexpectedError(t, listener)
                        }
                    }
                }
            })
        }

        /**
         * Synchronous use returns the raw Response on the calling thread, without status sorting
         * or the executor.
         */
        override fun execute(): Response<T> = call.execute()

        override fun cancel() {
            call.cancel()
        }
    }
}
