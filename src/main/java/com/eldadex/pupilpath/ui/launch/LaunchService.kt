/*
 * Retrofit endpoints for signing in and starting a session. They cover the school list,
 * authorization on a separate auth server, exchanging the returned code, auth server info, the
 * user profile and its students. Token headers default to the stored auth token, read on each
 * call, and fall back to an empty header when none is stored.
 */
package com.eldadex.pupilpath.ui.launch

import com.eldadex.pupilpath.network.IOCall
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.ui.launch.old.AuthServerInfoModel
import com.eldadex.pupilpath.ui.launch.old.Exchange
import com.eldadex.pupilpath.ui.launch.old.School
import com.eldadex.pupilpath.ui.launch.old.UserLogin
import com.eldadex.pupilpath.ui.launch.old.UserProfile
import com.eldadex.pupilpath.ui.students.Student

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface LaunchService {
    @GET("schools")
    fun getSchools(
        @Header("app")
        app: String = "skedula.api",
        @Header("authToken")
        authToken: String = AuthSessionPref.authToken ?: ""
    ) : IOCall<ArrayList<School>>
    @FormUrlEncoded
    @POST("https://{authServer}/api/v1/auth/authorize")
    fun getLoginAuthorization(
        @Path("authServer")
        authServer: String,
        @Field("username")
        userName: String,
        @Field("password")
        password: String,
        @Query("client_id")
        clientId: String,
        @Query("state")
        state: String
    ): IOCall<UserLogin>
    /**
     * Sends the code and state from authorization to get the exchange result.
     */
    @POST("auth/exchange")
    fun postExchangeSKDKey(
        @Query("code")
        code: String,
        @Query("state")
        state: String
    ): IOCall<Exchange>
    @GET("auth/login")
    fun getAuthServerInfo(): IOCall<AuthServerInfoModel>
    @GET("auth/profile")
    fun getUserProfile(
        @Header("authToken")
        authToken: String = AuthSessionPref.authToken ?: ""
    ) : IOCall<UserProfile>
    @GET("auth/profile/students")
    fun getStudentList(
        @Header("authToken")
        authToken: String = AuthSessionPref.authToken ?: ""
    ): IOCall<ArrayList<Student>>
}
