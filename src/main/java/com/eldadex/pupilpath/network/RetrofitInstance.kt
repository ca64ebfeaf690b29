package com.eldadex.pupilpath.network

import android.os.Handler
import android.os.Looper
import com.eldadex.pupilpath.utils.Utils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/**
 * Holds the Retrofit of the chosen server (`{base}/api/`, base as [Utils.getBaseUrl] gives it for
 * StaticPref.server). Service calls return [IOCall]s whose callbacks run on the main thread.
 */
object RetrofitInstance {

    enum class Server {
        PROD, STAGING, DEV
    }

    interface RetrofitInstanceChangeListener {
        fun notifyChanges()
    }

    private val changeListeners = mutableListOf<RetrofitInstanceChangeListener>()

    private val okHttpClient = OkHttpClient()

    private val mainThreadExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }

    var schoolId: String? = null
        private set
    var termId: String? = null
        private set

    var baseUrlRetrofit: Retrofit = build()
        private set

    /**
     * Points the calls at [server]; the caller has already stored it in StaticPref.server, which
     * [Utils.getBaseUrl] reads.
     */
    fun changeBaseURL(server: Server) {
        baseUrlRetrofit = build()
        changeListeners.toList().forEach { it.notifyChanges() }
    }

    fun setSchoolAndTerm(schoolId: String?, termId: String?) {
        this.schoolId = schoolId
        this.termId = termId
    }

    fun registerChangeListener(listener: RetrofitInstanceChangeListener) {
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener)
        }
    }

    fun unregisterChangeListener(listener: RetrofitInstanceChangeListener) {
        changeListeners.remove(listener)
    }

    private fun build(): Retrofit = Retrofit.Builder()
        .baseUrl(Utils.getBaseUrl() + "/api/")
        .client(okHttpClient)
        .callbackExecutor(mainThreadExecutor)
        .addCallAdapterFactory(IOCallAdapterFactory())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
}
