/*
 * Watches an EditText holding a date as it is typed and reports progress through a
 * DateWatcherListener. It also rewrites the entry toward MM/DD/YYYY by zero-padding a one-digit
 * month or day and turning '.' or '-' separators into '/'. beforeTextChanged runs first on each
 * edit and decides whether afterTextChanged should react, so deletions are left as typed.
 * afterTextChanged checks the month and day as soon as they are present, and checks a full
 * ten-character entry against the current year and leap-year February. One edit can produce
 * several callbacks, for example dateNotFullyEntered followed by notifyBadDate.
 */
package com.eldadex.pupilpath.utils

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**A {@link TextWatcher} that validates a proper date entry for EditText fields using the delimiters '/', '.', and '-'.
 * <p/>
 * valid entries include all numbers 0-9 and values of 01 to 12 & 01 - 31 delimited by a '/' for the MM/DD/YYYY format.
 * IE: valid entry = 09/02/2014, invalid entry = 15/10/0982
 * <p/>
 * call this like : myMonthEditText.addTextChangedListener(new DateValidationWatcher());
 */

class DateValidationWatcher : TextWatcher {

    /**
     * Set by beforeTextChanged on every edit. When false, afterTextChanged does nothing, so
     * backspacing over a '/' does not get it inserted again.
     */
    var react = true

    /**
     * When null, all checks still run and the text is still rewritten, but nothing is reported.
     */
    var listener: DateWatcherListener? = null

    override fun afterTextChanged(s: Editable?) {
        if (react) {
            var strEntry = s.toString()

            val entryLength = strEntry.length

            // Reported as incomplete, but checking goes on, so a partial entry with a bad month
            // and day can also produce notifyBadDate.
            if (entryLength < 10) {
                listener?.dateNotFullyEntered()
            }

            try {

                // Too-long text is reported as bad, yet the steps below still run on its leading
                // characters.
                if (entryLength > 10) {
                    listener?.notifyBadDate()
                }

                var month = 0

                if (entryLength > 1) {

                    val monthDelimeter = strEntry[1]

                    // handle the case when a 2 char month is entered IE: 1 /12 -> 01/12
                    if (entryLength == 2 && isDelimeter(monthDelimeter)) {
                        // Example: '1/' becomes '01/'. Replacing the Editable fires the watchers
                        // again, so the rewritten text goes through this method anew.
                        val month1 = strEntry[0]
                        val rest = if (entryLength > 2) strEntry.substring(2) else ""

                        strEntry = "0$month1/$rest"
                        s?.replace(0, s.length, strEntry)
                    }

                    val monthStr = strEntry.substring(0, 2)
                    // A non-digit pair such as '1a' gives month 0, which is rejected once a day is
                    // present.
                    month = if (TextUtils.isDigitsOnly(monthStr)) Integer.parseInt(monthStr) else 0

                }


                //check delimeter after first 2 entries
                if (entryLength > 2) {
                    val del1 = strEntry[2]

                    // Example: '12-' or '12.' becomes '12/', and the month digits are kept as
                    // typed.
                    if (del1 == '.' || del1 == '-') {
                        val tmp = strEntry.substring(0, 2)
                        val leftover = if (entryLength > 3) strEntry.substring(3) else ""

                        strEntry = tmp + "/" + leftover
                        s?.replace(0, s.length, strEntry)
                    }
                }

                var day = 0

                if (entryLength > 4) {

                    val dayDelimeter = strEntry[4]

                    // handle the case when a day is entered IE: 11 /2 or 11/2 -> 11/02
                    if (entryLength == 5 && isDelimeter(dayDelimeter)) {
                        // Example: '11/2/' becomes '11/02/', and the typed delimiter is replaced
                        // with '/'.
                        val tmp = strEntry.substring(0, 2)
                        val dayOne = strEntry[3]

                        strEntry = tmp + "/0" + dayOne + "/"
                        s?.replace(0, s.length, strEntry)
                    }

                    val dayStr = strEntry.substring(3, 5)
                    day = if (TextUtils.isDigitsOnly(dayStr)) Integer.parseInt(dayStr) else 0


                    //check to see if valid day number
                    if (!isValidMonthAndDayCombo(month, day)) {
                        listener?.notifyBadDate()
                    }
                }

                //check delimeter after 5th entry
                if (entryLength > 5) {
                    val del2 = strEntry[5]

                    // Example: '11/02-' becomes '11/02/'.
                    if (del2 == '.' || del2 == '-') {
                        val tmp = strEntry.substring(0, 5)
                        val leftOver = if (entryLength > 6) strEntry.substring(6) else ""

                        strEntry = "$tmp/$leftOver"
                        s?.replace(0, s.length, strEntry)
                    }
                }

                // Only an entry of exactly ten characters can be accepted. Its last four
                // characters must be digits, must not exceed the current year, and must fit the
                // month and day.
                if (entryLength == 10) {
                    val yearStr = strEntry.substring(6)

                    if (TextUtils.isDigitsOnly(yearStr)) {
                        val year = Integer.parseInt(yearStr)

                        if (year <= Calendar.getInstance().get(Calendar.YEAR)) {

                            if (isValidWithLeapYear(month, day, year)) {
                                listener?.notifyAcceptableDate()
                            } else {
                                listener?.notifyBadDate()
                            }
                        } else {
                            listener?.notifyBadDate()
                        }
                    } else {
                        listener?.notifyBadDate()
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while slicing or parsing is reported as a bad date.
                listener?.notifyBadDate()
            }
        }
    }

    /**
     * after == 10 keeps the watcher reacting when a ten-character text replaces a longer one.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // only reformat while text is being added, not deleted
        react = after >= count || after == 10
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Parses with the MM/dd/yyyy pattern in the US locale and returns true when a Date comes back.
     * A ParseException is logged and gives false. Nothing in this class calls it.
     */
    fun checkValidDate(date: String): Boolean {
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        var parsedDate: Date? = null
        try {
            parsedDate = dateFormat.parse(date)
        } catch (e: ParseException) {
            Log.e("DateWatcher", "not a real date", e)
        }

        return parsedDate != null
    }

    /**
     * Callbacks from afterTextChanged; more than one may fire for a single edit.
     */
    interface DateWatcherListener {
        fun notifyBadDate()
        fun notifyAcceptableDate()
        fun dateNotFullyEntered()
    }


    /**
     * Accepts months 1 to 12 and days from 1 up to the longest length of that month, with February
     * allowing 29. For example, month 4 with day 31 gives false, and month 2 with day 29 gives
     * true.
     */
    private fun isValidMonthAndDayCombo(month: Int, day: Int): Boolean {
        //its greater than 12 no need to check for leap or day value
        return if (month > 12 || month <= 0) {
            false
        } else if (day <= 0) {
            //not real day
            false
        } else {
            val thirtyDayMonths = arrayOf(4, 6, 9, 11)

            if (month == 2) {
                //check for Feb special sauce of 29 day count
                day <= 29
            } else if (thirtyDayMonths.contains(month)) {
                day <= 30
            } else {
                // its a 31 day month
                day <= 31
            }
        }
    }

    /**
     * Only February depends on the year: it allows 29 days when GregorianCalendar.isLeapYear(year)
     * holds and 28 otherwise, so day 29 fails in a non-leap year. Other months go through
     * isValidMonthAndDayCombo.
     */
    private fun isValidWithLeapYear(month: Int, day: Int, year: Int): Boolean {
        return if (month == 2) {
            val calendar = GregorianCalendar.getInstance() as GregorianCalendar
            val daysInFebruary = if (calendar.isLeapYear(year)) 29 else 28

            day <= daysInFebruary
        } else {
            isValidMonthAndDayCombo(month, day)
        }

    }

    /**
     * The three separators accepted between parts; only '/' remains after rewriting.
     */
    private fun isDelimeter(value: Char): Boolean {
        return value == '/' || value == '.' || value == '-'
    }
}
