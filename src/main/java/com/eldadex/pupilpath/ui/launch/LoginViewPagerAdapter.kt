/*
 * Builds a two-page pager in which page 0 inflates the login form and every other position
 * inflates the registration form with a user-type dropdown. When a page is instantiated, its views
 * are cached in nullable fields, and destroyItem clears the fields it names, so every access goes
 * through safe calls. Login and register actions are checked, then forwarded to the listener. The
 * host calls onLoginStop to hide the spinner again, or setUsernameText to prefill the username.
 */
package com.eldadex.pupilpath.ui.launch

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_DONE
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.eldadex.pupilpath.R
import com.eldadex.pupilpath.session.RegistrationPref
import com.eldadex.pupilpath.utils.inflate
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale

class LoginViewPagerAdapter(
    val listener: LoginPagerInteractionListener
) : PagerAdapter() {

    var textEmailAddress: TextView? = null
    var textPassword: TextView? = null
    var loginButton: ViewGroup? = null
    var loginProgress: ProgressBar? = null
    var loginLabel: TextView? = null

    var userTypeDropdown: AutoCompleteTextView? = null
    var userTypeDropdownLayout: TextInputLayout? = null
    var registerButton: MaterialButton? = null

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // A page is identified by the inflated view itself, which instantiateItem returns as its
        // key.
        return view == `object`
    }


    override fun getCount(): Int {
        // The count is fixed at two, so position 0 is login and position 1 is register.
        return 2
    }

    /**
     * Nulls the cached views of the destroyed page, so later calls such as onLoginStop do nothing
     * instead of touching detached views.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (position == 0) {
            textEmailAddress = null
            textPassword = null
            loginButton = null
            loginProgress = null
            loginLabel = null
        } else {
            userTypeDropdown = null
            registerButton = null
        }
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val layout = container.inflate(if (position == 0) R.layout.layout_login else R.layout.layout_register)

        if (position == 0) {
            textPassword = layout.findViewById(R.id.password_text)
            textEmailAddress = layout.findViewById(R.id.username_text)
            loginButton = layout.findViewById(R.id.layout_login_button)
            loginLabel = layout.findViewById(R.id.label_login_sign_in)
            loginProgress = layout.findViewById(R.id.progress_login_sign_in)

            //Login Button Listener
            loginButton?.setOnClickListener { onLoginClick() }

            // Done on the keyboard submits like the button, and returning true marks every editor
            // action as handled.
            textPassword?.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == IME_ACTION_DONE)
                    onLoginClick()
                true
            }

        } else {

            userTypeDropdown = layout.findViewById(R.id.filled_exposed_dropdown)
            userTypeDropdownLayout = layout.findViewById(R.id.register_dropdown_layout)
            registerButton = layout.findViewById(R.id.registerButton)

            // The dropdown options come from a string array resource.
            val userTypes = layout.resources.getStringArray(R.array.user_type_registration)
            val arrayAdapter = ArrayAdapter(
                layout.context,
                R.layout.item_register_form_dropdown, userTypes
            )

            userTypeDropdown?.setAdapter(arrayAdapter)

            // Choosing an entry enables the register button and clears any earlier required-type
            // error.
            userTypeDropdown?.setOnItemClickListener { _, _, _, _ ->
                registerButton?.isEnabled = true
                userTypeDropdownLayout?.error = null
            }

            registerButton?.setOnClickListener {
                // Uppercases with Locale.ROOT so the text can match an enum constant name, for
                // example "abc" becomes "ABC"; valueOf throws if no constant matches.
                val type = userTypeDropdown?.text.toString().toUpperCase(Locale.ROOT)
                if (type.isNotEmpty()) {
                    listener.onRegisterClick(RegistrationPref.Type.valueOf(type))
                } else {
                    userTypeDropdownLayout?.error =
                        it.resources.getString(R.string.type_required)
                }
            }
        }

        container.addView(layout)
        return layout
    }

    private fun onLoginClick() {

        // Swaps the label for the spinner before validating, and it stays that way until the host
        // calls onLoginStop.
        loginLabel?.visibility = GONE
        loginProgress?.visibility = VISIBLE

        val username = textEmailAddress?.text
        val password = textPassword?.text

        val usernameEmpty = username == null || username.isEmpty()
        val passwordEmpty = password == null || password.isEmpty()

        // Missing text is reported when both fields are empty, or when the username is empty and
        // the password has fewer than 15 characters. An empty username with a 20-character
        // password still reaches onLoginClick.
        if (usernameEmpty && passwordEmpty || usernameEmpty && (password == null || password.length < 15)) {
            listener.onClickWithMissingText()
        } else {
            listener.onLoginClick(username.toString(), password.toString())
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return if (position == 0)
            "Login"
        else
            "Register"
    }

    /**
     * Restores the label and hides the spinner, and does nothing if the login page is not
     * instantiated.
     */
    fun onLoginStop() {
        loginProgress?.visibility = GONE
        loginLabel?.visibility = VISIBLE
    }

    /**
     * Prefills the username and moves focus to the password field.
     */
    fun setUsernameText(username: String) {
        textEmailAddress?.text = username
        textPassword?.isFocusable = true
        textPassword?.requestFocus()
    }

    /**
     * The host implements these callbacks to receive the pages' login and registration actions.
     */
    interface LoginPagerInteractionListener {
        fun onClickWithMissingText()
        fun onLoginClick(username: String, password: String)
        fun onServerSwitch()
        fun onRegisterClick(type: RegistrationPref.Type)
    }
}
