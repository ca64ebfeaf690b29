/*
 * Declares the screen callbacks for prompting a server switch and resetting afterwards.
 */
package com.eldadex.pupilpath.ui.launch

interface ServerSwitchingView : View {
    fun askSwitchServer(serverDesc: String)
    fun resetAfterServerSwitch()
}
