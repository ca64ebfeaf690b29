/*
 * Wraps the subscription state for a device: whether it is registered (JSON key
 * isDeviceRegistered), plus the nested category flags, which stay null when absent.
 */
package com.eldadex.pupilpath.ui.app

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationSubscriptionsResponse(

    @field:SerializedName("isDeviceRegistered")
    @field:Expose
    var tokenRegisteredWithAPI: Boolean = false,

    @field:SerializedName("subscriptions")
    @field:Expose
    var subscriptions: NotificationSubscription? = null
)
