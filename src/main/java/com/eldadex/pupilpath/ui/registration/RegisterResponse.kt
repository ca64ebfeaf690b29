/*
 * Carries the fields of a registration response as one immutable value.
 */
package com.eldadex.pupilpath.ui.registration

/**
 * Each field may be null, and is an empty string when the constructor omits it.
 */
data class RegisterResponse(
    val authId: String? = "",
    val authUserName: String? = "",
    val confirmationUrl: String? = "",
    val passwordResetUrl: String? = "",
    val responseHtml: String? = "",
    val confirmationToken: String? = "",
    val passwordResetToken: String? = ""
)
