/*
 * Gson request body holding only the device token under "deviceToken".
 */
package com.eldadex.pupilpath.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushDeReg {

	@SerializedName("deviceToken")
	@Expose
	public String deviceToken;
}
