/*
 * Holds one on/off flag per notification category, which Gson maps to the JSON keys attendance,
 * grades, emailThreads and messenger. Every flag defaults to false.
 */
package com.eldadex.pupilpath.ui.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationSubscription(

    @field:SerializedName("attendance")
    @field:Expose
    var attendanceSub: Boolean = false,

    @field:SerializedName("grades")
    @field:Expose
    var gradesSub: Boolean = false,

    @field:SerializedName("emailThreads")
    @field:Expose
    var emailThreadsSub: Boolean = false,

    @field:SerializedName("messenger")
    @field:Expose
    var messengerSub: Boolean = false
)
