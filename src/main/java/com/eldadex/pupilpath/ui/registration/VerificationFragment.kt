/*
 * Collects a school, student ID and birth date for registration verification. Saved entries are
 * restored from RegistrationPref when the view is built and written back in onPause. The student
 * ID watcher, the date picker, setSchool and the DateValidationWatcher callbacks each re-check
 * fieldsNotEmpty to enable or disable the verify button. A verify click shows a spinner on the
 * button, then either reports an error through error or passes the values to listener. Until the
 * host sets listener and calls setSchool after a pick, school clicks and valid submissions reach
 * no one.
 */
package com.eldadex.pupilpath.ui.registration

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.utils.DateValidationWatcher
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class VerificationFragment : Fragment(), DateValidationWatcher.DateWatcherListener {

    /**
     * Set by setSchool or restored from the saved school id; onPause writes it back only when the
     * school name field is non-empty.
     */
    private var selectedSchoolId: String = ""

    var listener : VerificationViewListener? = null

    /**
     * Created with the current time when the fragment is constructed; onDateSet overwrites its
     * fields, and the picker built in onViewCreated reads its current value for both the initial
     * date and maxDate.
     */
    val myCalendar: Calendar = Calendar.getInstance()

    companion object {
        @JvmStatic
        fun newInstance() = VerificationFragment()
    }

    /**
     * Formats with the same MM/dd/yyyy pattern and Locale.US that isValidDate parses, and
     * Calendar.MONTH is zero-based, so year 2008, monthOfYear 2, day 5 becomes "03/05/2008". The
     * setText also fires birthdayWatcher.
     */
    var dateSetListener: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {

         override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            myCalendar.set(Calendar.YEAR, year)
            myCalendar.set(Calendar.MONTH, monthOfYear)
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val myFormat = "MM/dd/yyyy"
            val sdf = SimpleDateFormat(myFormat, Locale.US)
            requireView().findViewById<TextInputEditText>(R.id.birthday_field).setText(sdf.format(myCalendar.time))
            // Only enables; disabling is left to the watchers.
            if (fieldsNotEmpty()) requireView().findViewById<MaterialButton>(R.id.verifyButton).isEnabled = true
        }

    }

    interface VerificationViewListener {
        fun verificationEntered(schoolId: String, studentId:String, birthdate: String)
        fun schoolSelectClicked()
    }

     override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {

        return inflater.inflate(R.layout.fragment_verification, container, false)
     }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers the button with the progress-button library so that the later showProgress,
        // hideProgress and text animator calls can act on it.
        bindProgressButton(requireView().findViewById<MaterialButton>(R.id.verifyButton))

        val studentIdWatcher = object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<MaterialButton>(R.id.verifyButton).isEnabled = fieldsNotEmpty()

            }
        }

        val birthdayWatcher = DateValidationWatcher()
        birthdayWatcher.listener = this

        // Saved values are restored before the watchers are attached, so these setText calls fire
        // no watcher; the check below enables the button instead.
        if (RegistrationPref.birthDate.isNotEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.birthday_field).setText(RegistrationPref.birthDate)
        }

        if (RegistrationPref.studentID.isNotEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.studentid_field).setText(RegistrationPref.studentID)
        }

        if (RegistrationPref.schoolName.isNotEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.school_dropdown).setText(RegistrationPref.schoolName)
        }

        if (RegistrationPref.schoolID.isNotEmpty()) {
              selectedSchoolId = RegistrationPref.schoolID
        }

        if (fieldsNotEmpty()) {
            requireView().findViewById<MaterialButton>(R.id.verifyButton).isEnabled = true
        }

        requireView().findViewById<TextInputEditText>(R.id.studentid_field).addTextChangedListener(studentIdWatcher)
        requireView().findViewById<TextInputEditText>(R.id.birthday_field).addTextChangedListener(birthdayWatcher)

        // Built once per view, so every tap on the birthday field reopens the same dialog.
        val picker = DatePickerDialog(requireContext(),
            R.style.datepicker,
            dateSetListener,
            myCalendar
                .get(Calendar.YEAR),
            myCalendar
                .get(Calendar.MONTH),
            myCalendar
                .get(Calendar.DAY_OF_MONTH))

        // Blocks dates later than myCalendar's current value, which is the construction time if no
        // date has been picked yet.
        picker.datePicker.maxDate = myCalendar.timeInMillis


        requireView().findViewById<TextInputEditText>(R.id.birthday_field).setOnClickListener {
            picker.show()
        }

        // Both the outer layout and the inner field forward taps, so a tap anywhere on the school
        // control asks the host to open school selection.
        requireView().findViewById<TextInputLayout>(R.id.school_layout).setOnClickListener {
            listener?.schoolSelectClicked()
        }

        requireView().findViewById<TextInputEditText>(R.id.school_dropdown).setOnClickListener {
            listener?.schoolSelectClicked()
        }



        requireView().findViewById<MaterialButton>(R.id.verifyButton).attachTextChangeAnimator()
        // The spinner and the "verifying" label appear before validation runs; error and
        // stopLoading restore the "verify" label.
        requireView().findViewById<MaterialButton>(R.id.verifyButton).setOnClickListener {
                requireView().findViewById<MaterialButton>(R.id.verifyButton).showProgress {
                    buttonTextRes = R.string.verifying
                    progressColor = Color.WHITE
                }
            verifyClick()
        }
        requireView().findViewById<TextView>(R.id.school_label).requestFocus()
    }

    /**
     * Empty fields leave the earlier saved value unchanged, so clearing a field does not erase it.
     * A birth date is saved only if it parses.
     */
    override fun onPause() {
        super.onPause()
        val schoolName = requireView().findViewById<TextInputEditText>(R.id.school_dropdown).text.toString()
        val studentId = requireView().findViewById<TextInputEditText>(R.id.studentid_field).text.toString()
        val birthDate = requireView().findViewById<TextInputEditText>(R.id.birthday_field).text.toString()

        if (schoolName.isNotEmpty()) {
            RegistrationPref.schoolName = schoolName
            RegistrationPref.schoolID = selectedSchoolId
        }

        if (studentId.isNotEmpty()) {
            RegistrationPref.studentID = studentId
        }

        if (birthDate.isNotEmpty()) {
            if (isValidDate(birthDate)) {
                RegistrationPref.birthDate = birthDate
            }
        }
    }

    /**
     * Called by the host after a school is picked; this only enables the button and never disables
     * it.
     */
    fun setSchool(schoolName: String, schoolId: String) {
        selectedSchoolId = schoolId
        requireView().findViewById<TextInputEditText>(R.id.school_dropdown).setText(schoolName)
        if (fieldsNotEmpty()) requireView().findViewById<MaterialButton>(R.id.verifyButton).isEnabled = true

    }

    private fun verifyClick() {
        val schoolDropdown =  requireView().findViewById<TextInputEditText>(R.id.school_dropdown).text
        val studentIDField = requireView().findViewById<TextInputEditText>(R.id.studentid_field).text
        val birthdayField = requireView().findViewById<TextInputEditText>(R.id.birthday_field).text

        // error returns Unit, so this returns from verifyClick after the dialog is shown.
        if (schoolDropdown.isNullOrEmpty() || studentIDField.isNullOrEmpty() || birthdayField.isNullOrEmpty()) return error(
            Error.FieldWithNoText)


        // Adds the inline field error to the birthday layout as well as showing the dialog from
        // error.
        if (!isValidDate(birthdayField.toString())) {
            //Show birthday error
            requireView().findViewById<TextInputLayout>(R.id.birthday_layout).error = getString(R.string.birthday_error)
            return error(Error.BadFormatting)
        }



        // The school id sent here is read from RegistrationPref, not selectedSchoolId. The host
        // activities store a picked school's id there before they call setSchool, and onPause
        // copies selectedSchoolId there when the school field is non-empty.
        val schoolId = RegistrationPref.schoolID
        listener?.verificationEntered(schoolId, studentIDField.toString(), birthdayField.toString())
    }


    /**
     * SimpleDateFormat is lenient by default, so out-of-range parts roll over instead of failing.
     * For example, "02/30/2008" parses as March 1, 2008 and counts as valid. parse also ignores
     * text after a matching prefix.
     */
    private fun isValidDate(dateString: String): Boolean {
        val dateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        return try {
            dateFormat.parse(dateString)
        } catch (pe: ParseException) {
            null
        } != null
    }
    enum class Error {
        FieldWithNoText,
        BadFormatting,

    }

    /**
     * Leaves the button disabled after showing the dialog, so the user must edit a watched field,
     * or pick a date or school, before the button is enabled again. With no context attached, only
     * the spinner is cleared.
     */
    fun error(error: Error) {
        stopLoading()

        val currentContext = context
        if (currentContext != null) {
            val errorMessage = when (error) {
                Error.FieldWithNoText -> R.string.empty_field
                Error.BadFormatting -> R.string.bad_formatting
            }

            val builder = AlertDialog.Builder(currentContext)
                .setTitle(R.string.error)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }

            requireView().findViewById<MaterialButton>(R.id.verifyButton).hideProgress(R.string.verify)
            requireView().findViewById<MaterialButton>(R.id.verifyButton).isEnabled = false
            builder.create().show()

        }
    }


    /**
     * Posts to the UI thread, so the host may call it from a background callback; if no activity
     * is attached, nothing happens.
     */
    fun stopLoading() {
        activity?.runOnUiThread{
            requireView().findViewById<MaterialButton>(R.id.verifyButton).hideProgress(R.string.verify)
        }
    }

    /**
     * Shows the message but leaves the button's enabled state unchanged.
     */
    override fun notifyBadDate() {
        requireView().findViewById<TextInputLayout>(R.id.birthday_layout).error = "Please enter a valid birth date."

    }

    override fun notifyAcceptableDate() {
        requireView().findViewById<TextInputLayout>(R.id.birthday_layout).error = null
        if (fieldsNotEmpty()) {
            requireView().findViewById<MaterialButton>(R.id.verifyButton).isEnabled = true
        }

    }

    /**
     * Disables the button while the date is partial, and clears any earlier date error.
     */
    override fun dateNotFullyEntered() {
        requireView().findViewById<MaterialButton>(R.id.verifyButton).isEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.birthday_layout).error = null

    }

    /**
     * Checks only that the three fields are non-empty; date validity is checked separately in
     * verifyClick and by the watcher callbacks.
     */
    fun fieldsNotEmpty() : Boolean {
        val schoolDropdown =
            requireView().findViewById<TextInputEditText>(R.id.school_dropdown).text

        val studentIDField = requireView().findViewById<TextInputEditText>(R.id.studentid_field).text
        val birthdayField = requireView().findViewById<TextInputEditText>(R.id.birthday_field).text
        return !(schoolDropdown.isNullOrEmpty() || studentIDField.isNullOrEmpty() || birthdayField.isNullOrEmpty())
    }


}
