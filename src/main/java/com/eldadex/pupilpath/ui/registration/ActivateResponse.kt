/*
 * Activation response holding a status string that defaults to empty.
 */
package com.eldadex.pupilpath.ui.registration

data class ActivateResponse(val status: String = "")
