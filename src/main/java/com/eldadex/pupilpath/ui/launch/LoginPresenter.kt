/*
 * Actions a login screen calls: pick a server, submit credentials, cancel.
 */
package com.eldadex.pupilpath.ui.launch

interface LoginPresenter {
    fun selectServer()
    fun submitCredentials(userId: String, password: String)
    fun cancel()
}
