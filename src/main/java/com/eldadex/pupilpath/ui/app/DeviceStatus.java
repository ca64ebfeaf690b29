/*
 * Gson model of a device registration reply, mapping the JSON keys isRegistered and message.
 */
package com.eldadex.pupilpath.ui.app;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceStatus {

  @SerializedName("isRegistered")
  @Expose
  public boolean isRegistered;
  @SerializedName("message")
  @Expose
  public String message;

}
