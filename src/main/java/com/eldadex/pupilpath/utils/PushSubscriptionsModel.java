/*
 * Holds four on/off switches, one per notification category, which Gson maps to the keys
 * attendance, grades, emailThreads and messenger.
 */
package com.eldadex.pupilpath.utils;

import com.google.gson.annotations.SerializedName;

/**
 * Model used for setting push notification subscriptions.
 */

public class PushSubscriptionsModel {

	/**
	 * These are boxed Booleans, so each stays null until set. With Gson's default settings, null
	 * fields are left out of the JSON, so a body can carry only the categories being set.
	 */
	@SerializedName("attendance")
	private Boolean attendance;
	@SerializedName("grades")
	private Boolean grades;
	@SerializedName("emailThreads")
	private Boolean emailThreads;
	@SerializedName("messenger")
	private Boolean messenger;

	public Boolean getAttendance() {
		return attendance;
	}

	public void setAttendance(Boolean attendance) {
		this.attendance = attendance;
	}

	public Boolean getGrades() {
		return grades;
	}

	public void setGrades(Boolean grades) {
		this.grades = grades;
	}

	public Boolean getEmailThreads() {
		return emailThreads;
	}

	public void setEmailThreads(Boolean emailThreads) {
		this.emailThreads = emailThreads;
	}

	public Boolean getMessenger() {
		return messenger;
	}

	public void setMessenger(Boolean messenger) {
		this.messenger = messenger;
	}


}
