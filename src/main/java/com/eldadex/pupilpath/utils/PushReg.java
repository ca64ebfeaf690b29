/*
 * Gson request body for push registration, carrying device token, UUID, device type, user id and
 * OS, each under its annotated key.
 */
package com.eldadex.pupilpath.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushReg {

	@SerializedName("deviceToken")
	@Expose
	public String deviceToken;
	@SerializedName("UUID")
	@Expose
	public String UUID;
	@SerializedName("DeviceType")
	@Expose
	public String deviceType;
	@SerializedName("userId")
	@Expose
	public String userId;
	@SerializedName("deviceOS")
	@Expose
	public String deviceOS;

}
