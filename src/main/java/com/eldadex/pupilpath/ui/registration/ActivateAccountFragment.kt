/*
 * Collects an activation code and a new password, checks them as the user types and again on
 * submit, then hands them to the hosting activity. onViewCreated wires the text watchers. One
 * watcher enables the activate button once all three fields have text, and the others show inline
 * errors for a weak or mismatched password. Pressing the button shows a spinner and runs
 * onButtonPressed, which either reports an Error through error() or calls
 * ActivateFragmentListener.activateAccount. A code given through setCode before the view exists is
 * kept in code and filled in by onViewCreated.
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
import androidx.fragment.app.Fragment
import com.eldadex.pupilpath.R
import com.github.razir.progressbutton.attachTextChangeAnimator
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

class ActivateAccountFragment : Fragment() {
    /**
     * Set in onAttach and cleared in onDetach; while it is null, onButtonPressed does nothing
     * after validation passes.
     */
    private var listener: ActivateFragmentListener? = null
    // At least one digit, one lower-case and one upper-case letter, no whitespace
    private val passwordRegex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+\$).*\$"
    /**
     * Compiled once per fragment, and matches() must cover the whole input: "Abc123" passes,
     * "abc123" fails for lack of an upper-case letter, and "Ab c1" fails on the space.
     */
    private val passwordValidator = Pattern.compile(passwordRegex)
    /**
     * Last value from setCode, kept so onViewCreated can fill the field when the code arrived
     * before the view existed.
     */
    private var code : String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_activate_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val loadingBtn = view.findViewById<MaterialButton>(R.id.activate_btn)
        // Binds the button to this fragment as lifecycle owner, which the progress-button library
        // expects before showProgress is used.
        bindProgressButton(loadingBtn)
        val fieldsWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This watcher only ever enables the button; error() is the place that disables it
                // again.
                if (fieldsNotEmpty()) {
                    view.findViewById<MaterialButton>(R.id.activate_btn).isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        val passwordWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val password = s.toString()
                // An empty password also fails the lookaheads, so clearing the field shows the
                // help text.
                if (!passwordValidator.matcher(password).matches()) {
                    view.findViewById<TextInputLayout>(R.id.password_layout).error =
                        getString(R.string.password_help)
                } else view.findViewById<TextInputLayout>(R.id.password_layout).error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        val confirmWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Compares the raw text, while onButtonPressed trims both passwords before
                // comparing them.
                val password = view.findViewById<TextInputEditText>(R.id.password_field).text.toString()
                if (s.toString() != password) {
                    view.findViewById<TextInputLayout>(R.id.password_conf_layout).error =
                        getString(R.string.passwords_dont_match)
                } else view.findViewById<TextInputLayout>(R.id.password_conf_layout).error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        view.findViewById<TextInputEditText>(R.id.password_field)
            .addTextChangedListener(passwordWatcher)
        view.findViewById<TextInputEditText>(R.id.password_conf__field)
            .addTextChangedListener(confirmWatcher)
        // The same fieldsWatcher goes on all three fields, so an edit to any of them re-checks
        // emptiness.
        view.findViewById<TextInputEditText>(R.id.activation_code_field)
            .addTextChangedListener(fieldsWatcher)
        view.findViewById<TextInputEditText>(R.id.password_field).addTextChangedListener(fieldsWatcher)
        view.findViewById<TextInputEditText>(R.id.password_conf__field)
            .addTextChangedListener(fieldsWatcher)
        view.findViewById<MaterialButton>(R.id.activate_btn).attachTextChangeAnimator()
        view.findViewById<MaterialButton>(R.id.activate_btn).setOnClickListener {
            // The spinner stays until hideProgress runs in stopLoading, which error() calls.
            view.findViewById<MaterialButton>(R.id.activate_btn).showProgress {
                buttonTextRes = R.string.activating
                progressColor = Color.WHITE
            }
            // The spinner is shown before validation, so a failed check shows it and then hides it
            // at once through error().
            onButtonPressed()
        }
        view.findViewById<MaterialButton>(R.id.no_email_btn).setOnClickListener {
            AlertDialog.Builder(context)
                .setMessage(R.string.cant_find_email_text)
                .setPositiveButton(R.string.ok, { dialog, _ ->
                    dialog.dismiss()
                })
                .create().show()
        }
        // Handles setCode having been called before this view was created.
        if (code != null) {
            view.findViewById<TextInputEditText>(R.id.activation_code_field).setText(code)
            view.findViewById<TextInputEditText>(R.id.activation_code_field).clearFocus()
        }
    }

    /**
     * Checks untrimmed text, so a field holding only spaces counts as filled here, yet
     * onButtonPressed trims it to empty before sending.
     */
    fun fieldsNotEmpty(): Boolean {
        val code = requireView().findViewById<TextInputEditText>(R.id.activation_code_field).text.toString()
        val password1 = requireView().findViewById<TextInputEditText>(R.id.password_field).text.toString()
        val password2 = requireView().findViewById<TextInputEditText>(R.id.password_conf__field).text.toString()
        return !(code.isEmpty() || password1.isEmpty() || password2.isEmpty())
    }

    /**
     * Only emptiness and equality are checked here; neither BadPassword nor BadCode is raised in
     * this class.
     */
    private fun onButtonPressed() {
        val token = requireView().findViewById<TextInputEditText>(R.id.activation_code_field).text.toString().trim()
        val password1 = requireView().findViewById<TextInputEditText>(R.id.password_field).text.toString().trim()
        val password2 = requireView().findViewById<TextInputEditText>(R.id.password_conf__field).text.toString().trim()
        if (!fieldsNotEmpty()) {
            error( Error.FieldWithNoText)
        } else if (password1 != password2) {
            error( Error.NonMatchingPassword)
        } else
            listener?.activateAccount(password1, password2, token)
    }

    /**
     * Throws unless the host context implements ActivateFragmentListener, so the fragment can only
     * attach to such a host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ActivateFragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface ActivateFragmentListener {
        fun activateAccount(
            password: String,
            passwordConf: String,
            confirmationToken: String
        )
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            ActivateAccountFragment()
    }

    /**
     * Each value maps to exactly one message string in error().
     */
    enum class Error {
        FieldWithNoText,
        BadPassword,
        NonMatchingPassword,
        BadCode
    }

    /**
     * Stops the spinner first. When a context is present, it builds and shows an OK dialog and
     * disables the activate button until fieldsWatcher enables it on the next edit.
     */
    fun error(error: Error) {
        stopLoading()
        val dialog = context?.let {
            val message = when (error) {
                Error.FieldWithNoText -> R.string.empty_field
                Error.NonMatchingPassword -> R.string.passwords_dont_match
                Error.BadPassword -> R.string.bad_password
                Error.BadCode -> R.string.bad_code
            }
            AlertDialog.Builder(it).setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, { dialog, _ ->
                    dialog.dismiss()
                }).apply {
                    // Runs while the builder is configured, before the dialog is shown, and only
                    // when context is non-null.
                    val btn = requireView().findViewById<MaterialButton>(R.id.activate_btn)
                    btn.isEnabled = false
                }
        }
        dialog?.create()?.show()
    }

    fun stopLoading() {
        // The view!! throws if this runs after the view has been destroyed; hideProgress puts back
        // the activate_reg label.
        val btn: MaterialButton = view!!.findViewById<MaterialButton>(R.id.activate_btn)
        btn.hideProgress(R.string.activate_reg)
    }

    /**
     * When the fragment is visible, the field is updated at once; the value is stored either way
     * so that a later onViewCreated reuses it.
     */
    fun setCode(code: String) {
        if (isVisible) {
            view!!.findViewById<TextInputEditText>(R.id.activation_code_field).setText(code)
            view!!.findViewById<TextInputEditText>(R.id.activation_code_field).clearFocus()
        }
        this.code = code
    }
}
