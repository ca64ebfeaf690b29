/*
 * Collects the prefix, first name, last name and email for a new account, restoring earlier input
 * from RegistrationPref when the view is created and saving non-empty input back in onPause. Text
 * watchers keep the continue button enabled only while the required fields are filled, and
 * separate watchers flag an invalid email or a confirmation that does not match. A click starts a
 * progress animation, then onContinueClick rechecks the form and either calls error, which shows a
 * dialog and resets the button, or passes the values to the host, which must implement
 * CreateAccountListener and can later call stopLoading.
 */
package com.eldadex.pupilpath.ui.registration

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.utils.isValidEmail
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import kotlinx.android.synthetic.main.fragment_create_account.*

/**
 * A simple [Fragment] subclass.
 * Use the [CreateAccountFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CreateAccountFragment : Fragment() {
    // Set from the host context in onAttach and cleared in onDetach, so a click after detach
    // reaches no host.
    private var listener: CreateAccountListener? = null

    // Dropdown choices; a prefix is only required when the registration type is not STUDENT.
    private val prefixes = arrayOf(
        "Dr.", "Mr.", "Mrs.", "Ms."
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_create_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers continue_btn with the progress-button library before attachTextChangeAnimator
        // and showProgress are used on it.
        bindProgressButton(continue_btn)

        // Students get no prefix, and fieldsNotEmpty skips the prefix check for them as well.
        if (RegistrationPref.regType == RegistrationPref.Type.STUDENT) {
            prefix_layout.visibility = View.GONE
            prefix_label.visibility = View.GONE
        }

        // Only non-empty saved values are restored; an empty saved value leaves the field as the
        // layout defines it.
        if (RegistrationPref.firstName.isNotEmpty()) {
            first_name_field.setText(RegistrationPref.firstName)
        }

        if (RegistrationPref.lastName.isNotEmpty()) {
            last_name_field.setText(RegistrationPref.lastName)
        }

        if (RegistrationPref.email.isNotEmpty()) {
            email_address_field.setText(RegistrationPref.email)
        }

        if (RegistrationPref.prefix.isNotEmpty()) {
            prefix_dropdown.setText(RegistrationPref.prefix)
        }

        // The watchers are not attached yet, so the setText calls above trigger nothing and the
        // button state must be set here. The confirmation field is never restored from
        // RegistrationPref, so this normally stays false until the user retypes it.
        if (fieldsNotEmpty()) {
            continue_btn.isEnabled = true
        }

        val adapter = ArrayAdapter(
            prefix_dropdown.context,
            R.layout.item_register_form_dropdown, prefixes
        )
        prefix_dropdown.setAdapter(adapter)

        // For non-students the helper text is turned off; for students the student helper text is
        // shown as the error instead.
        if (RegistrationPref.regType != RegistrationPref.Type.STUDENT) {
            email_address_layout.isHelperTextEnabled = false
        }

        // Sign Up button disabler and enabler
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only checks emptiness, so it may enable the button; the validation watchers
                // added later on the same fields can disable it again.
                continue_btn.isEnabled = fieldsNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        prefix_dropdown.addTextChangedListener(textWatcher)
        first_name_field.addTextChangedListener(textWatcher)
        last_name_field.addTextChangedListener(textWatcher)
        // Added before the email validation watcher, so on each email edit the emptiness check
        // runs first and the validity check has the last word on the button.
        email_address_field.addTextChangedListener(textWatcher)

        // Email validation
        email_address_field.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // For example, "abc" fails isValidEmail, so the button is disabled and an error is
                // shown.
                if (!s.toString().isValidEmail()) {
                    continue_btn.isEnabled = false
                    if (RegistrationPref.regType != RegistrationPref.Type.STUDENT)
                        email_address_layout.error =
                            getString(R.string.invalid_email)
                    else
                        email_address_layout.error =
                            getString(R.string.student_email_helper_text)
                } else {
                    email_address_layout.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Email confirmation
        email_address_confirm_field.addTextChangedListener(textWatcher)
        // Added after the shared watcher on this field, so a mismatch disables the button after
        // the emptiness check may have enabled it.
        email_address_confirm_field.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString() != email_address_field.text.toString()) {
                    continue_btn.isEnabled = false
                    email_address_confirm_layout.error = getString(R.string.email_must_match)
                } else {
                    email_address_confirm_layout.error = null
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Sign Up button async / progress animation
        continue_btn.attachTextChangeAnimator()
        continue_btn.setOnClickListener {
            // The progress spinner stays until stopLoading runs, which error does on a failed
            // check and the host is expected to do otherwise.
            continue_btn.showProgress {
                buttonTextRes = R.string.creating
                progressColor = Color.WHITE
            }
            onContinueClick()
        }
    }

    /**
     * Checks if all text fields have some text inputted or not
     * @return whether or not all fields are not empty
     */
    private fun fieldsNotEmpty(): Boolean {
        // Requires all four text fields to be non-empty; the prefix is required only when the type
        // is not STUDENT.
        return first_name_field.text.toString().isNotEmpty()
                && last_name_field.text.toString().isNotEmpty()
                && email_address_field.text.toString().isNotEmpty()
                && email_address_confirm_field.text.toString().isNotEmpty()
                && (prefix_dropdown.text.toString()
            .isNotEmpty() || RegistrationPref.regType == RegistrationPref.Type.STUDENT)
    }

    // The confirmation field is not saved. Empty fields are skipped, so clearing a field does not
    // clear the value stored earlier.
    override fun onPause() {
        super.onPause()
        val firstName = first_name_field.text.toString()
        val lastName = last_name_field.text.toString()
        val email = email_address_field.text.toString()
        val prefix = prefix_dropdown.text.toString()

        if (firstName.isNotEmpty()) {
            RegistrationPref.firstName = firstName
        }
        if (lastName.isNotEmpty()) {
            RegistrationPref.lastName = lastName
        }
        if (email.isNotEmpty()) {
            RegistrationPref.email = email
        }
        if (prefix.isNotEmpty()) {
            RegistrationPref.prefix = prefix
        }
    }

    // The checks run in order and the first failure wins. Trimmed values are used only for the
    // match check; the listener receives the untrimmed text.
    private fun onContinueClick() {
        val email =
            email_address_field.text.toString().trim()
        val emailConf =
            email_address_confirm_field.text.toString().trim()

        when {
            !fieldsNotEmpty() -> error(Error.FieldWithNoText)
            // Validity is tested on the untrimmed email text.
            !email_address_field.text.toString().isValidEmail() -> error(Error.BadEmail)
            email != emailConf -> error(Error.EmailMatch)
            else -> listener?.createAccount(
                prefix_dropdown.text.toString(),
                first_name_field.text.toString(),
                last_name_field.text.toString(),
                email_address_field.text.toString()
            )
        }
    }

    // The host must implement CreateAccountListener; otherwise attaching throws at once.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CreateAccountListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement CreateAccountListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Stops the loading animation of the continue button.
     */
    fun stopLoading() {
        // Posts to the UI thread so that it can be called from a background callback; it does
        // nothing when the fragment has no activity.
        activity?.runOnUiThread {
            continue_btn.hideProgress(R.string.continue_reg)
        }
    }

    enum class Error {
        FieldWithNoText,
        BadEmail,
        EmailMatch
    }

    /**
     * Notifies the user of an error via an alert dialog.
     * @param e the error
     */
    fun error(e: Error) {
        // With no context, such as after detach, no dialog appears and the button is not reset.
        context?.let {
            val builder = AlertDialog.Builder(it)
                .setTitle(R.string.error)
                .setMessage(
                    when (e) {
                        Error.FieldWithNoText -> R.string.empty_field
                        Error.BadEmail -> R.string.invalid_email
                        Error.EmailMatch -> R.string.email_must_match
                    }
                )
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }

            // Re-enables the button and stops the spinner before showing the dialog, so the user
            // can retry after dismissing it.
            continue_btn.isEnabled = true
            stopLoading()

            builder.create().show()
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    interface CreateAccountListener {
        /**
         * Receives untrimmed text; for students the prefix is usually empty because its field is
         * hidden.
         */
        fun createAccount(prefix: String, firstName: String, lastName: String, emailAddress: String)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment CreateAccountFragment.
         */
        @JvmStatic
        fun newInstance() = CreateAccountFragment()
    }
}
