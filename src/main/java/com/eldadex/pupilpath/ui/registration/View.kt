/*
 * Lists what a registration screen must do: swap its fragments, redirect to launch, stop loading
 * and show errors.
 */
package com.eldadex.pupilpath.ui.registration

interface View {
    fun showFragment()

    fun displaySchoolFragment()

    fun displayVerificationFragment()

    fun displayRegistrationFragment()

    fun displayActivationFragment()

    fun redirectToLaunch()

    fun stopLoading()

    fun displayError(msg: String? = null)

}
