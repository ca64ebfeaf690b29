package com.eldadex.pupilpath.ui.launch

import android.content.DialogInterface
import androidx.biometric.BiometricPrompt

/**
 * Screen operations the launch flow calls: navigating to main, notifications, school or student
 * lists, showing biometric prompts, and showing OK or error dialogs.
 */
interface View {
    fun navigateToMain()
    fun navigateToNotifications()
    fun requestBiometricCredential(listener: BiometricPrompt.AuthenticationCallback)
    fun onSessionFailure()
    fun redirectToLoginWithNoError()
    fun navigateToSchoolList()
    fun navigateToStudentList()
    fun showOkDialog(msg: Int)
    fun showOkDialogWithListener(msg: Int, title: Int, listener: (DialogInterface, Int) -> Unit)
    fun showErrorString(string: String)
}
