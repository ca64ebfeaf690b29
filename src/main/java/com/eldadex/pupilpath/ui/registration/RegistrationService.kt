package com.eldadex.pupilpath.ui.registration

import com.eldadex.pupilpath.network.IOCall
import com.eldadex.pupilpath.session.AuthSessionPref
import com.eldadex.pupilpath.ui.schools.School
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

    @POST("users/register/activate")
    fun activateParent(
        @Query("password") password: String,
        @Query("passwordConfirmation") passwordConf: String,
        @Query("confirmationToken") activationCode: String
    ): IOCall<ActivateResponse>

    @POST("users/register/reactivate")
    fun passwordReset(
        @Query("password") password: String,
        @Query("passwordConfirmation") passwordConf: String,
        @Query("passwordResetToken") passwordResetToken: String
    ): IOCall<ActivateResponse>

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
