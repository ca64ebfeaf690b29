/*
 * Helpers for views, dates and text. They inflate a layout for a parent, format a Date relative to
 * the current day and year, render a Date in the device time zone, and check text against an email
 * pattern.
 */
package com.eldadex.pupilpath.utils

import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Common extension functions for use throughout project **/

fun ViewGroup.inflate(layoutRes: Int): View {
    // attachToRoot is false, so the view gets layout parameters from the parent but is not added
    // to it; the caller adds it.
    return LayoutInflater.from(context).inflate(layoutRes, this, false)
}

fun Date.format(): String {
    val formatterDay = SimpleDateFormat("E, MMM d", Locale.US)
    val formatterDate = SimpleDateFormat("MMM d, yyyy", Locale.US)
    val formatterTime = SimpleDateFormat("h:mm a", Locale.US)
    val formatterYear = SimpleDateFormat("yyyy", Locale.US)
    val currentTime = Date().time
    val currentYear = formatterYear.format(currentTime)

    // Today and yesterday show only the time. A date in the current year shows weekday, month and
    // day, and any other date shows month, day and year.
    return when {
        android.text.format.DateUtils.isToday(time) -> formatterTime.format(this)
        // Adding one day moves a time from yesterday into today, so yesterday matches here.
        android.text.format.DateUtils.isToday(time + android.text.format.DateUtils.DAY_IN_MILLIS) -> formatterTime.format(this)
        formatterYear.format(this) == currentYear -> formatterDay.format(this)
        else -> formatterDate.format(this)
    }
}

fun Date.formatTime(): String {
    return SimpleDateFormat("h:mm a", Locale.US).format(this)
}

fun Date.convertToUTC(): Date {
    val calendar = Calendar.getInstance()
    calendar.timeZone = TimeZone.getTimeZone("UTC")
    calendar.time = this
    return calendar.time
}

fun Date.convertUTCDateToLocale(): String {
    val displayDate = SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US)
    // Formats in the device's default time zone.
    displayDate.timeZone = TimeZone.getDefault()
    return displayDate.format(this)
}

fun CharSequence.isValidEmail(): Boolean {
    // Empty text is rejected before matching; otherwise the whole sequence must match the Android
    // email pattern.
    return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}
