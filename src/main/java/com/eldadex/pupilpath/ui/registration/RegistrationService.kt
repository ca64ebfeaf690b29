/*
 * Declares the Retrofit endpoints for listing schools and for account registration, relative to
 * the base URL of whichever Retrofit instance creates the service. Every method returns IOCall
 * instead of Retrofit's Call, so that instance must be able to produce this return type.
 */
package com.eldadex.pupilpath.ui.registration

import com.eldadex.pupilpath.network.IOCall
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.ui.schools.School
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RegistrationService {
    @GET("schools/all")
    fun getAllSchools(): IOCall<ArrayList<School>>

    @GET("schools/{schoolId}/register/parent/preverify")
    fun preverifyParent(
        @Path("schoolId") schoolId: String,
        @Query("studentId") studentId: String,
        @Query("studentDateOfBirth") dateOfBirth: String
    ): IOCall<PreverifyResponse>

    /**
     * Although this is a POST, every registration value travels in the query string; prefix
     * defaults to an empty value when omitted.
     */
    @POST("schools/{schoolId}/register/parent")
    fun registerParent(
        @Path("schoolId") schoolId: String,
        @Query("email") email: String,
        @Query("studentId") studentId: String,
        @Query("studentDateOfBirth") dateOfBirth: String,
        @Query("parentRegistrationCode") parentRegistrationCode: String,
        @Query("firstName") firstName: String,
        @Query("lastName") lastName: String,
        @Query("prefix") prefix: String = ""
    ): IOCall<RegisterResponse>

    /**
     * These are form-encoded body fields, and the activation code is sent under the name
     * confirmationToken, the same slot the repository fills from registration responses.
     */
    @FormUrlEncoded
    @POST("users/register/activate")
    fun activateParent(
        @Field("password") password: String,
        @Field("passwordConfirmation") passwordConf: String,
        @Field("confirmationToken") activationCode: String
    ): IOCall<ActivateResponse>

    @FormUrlEncoded
    @POST("users/register/reactivate")
    fun passwordReset(
        @Field("password") password: String,
        @Field("passwordConfirmation") passwordConf: String,
        @Field("passwordResetToken") passwordResetToken: String
    ): IOCall<ActivateResponse>

    /**
     * The authToken header default is evaluated on each call and reads the current session token;
     * when none is stored, the header is sent blank.
     */
    @POST("schools/{schoolId}/register/parent/student")
    fun addStudent(
        @Path("schoolId") schoolId: String,
        @Query("studentId") studentId: String,
        @Query("studentDateOfBirth") dateOfBirth: String,
        @Header("authToken") authToken: String = AuthSessionPref.authToken ?: ""
    ): IOCall<RegisterResponse>

    @POST("schools/{schoolId}/register/student")
    fun registerStudent(
        @Path("schoolId") schoolId: String,
        @Query("email") email: String,
        @Query("studentId") studentId: String,
        @Query("studentDateOfBirth") dateOfBirth: String
    ): IOCall<RegisterResponse>
}
