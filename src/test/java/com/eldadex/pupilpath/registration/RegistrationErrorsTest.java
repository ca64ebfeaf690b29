/*
 * Checks what the parent registration wizard refuses: a badly formatted birth date, e-mail
 * addresses that differ or are taken, passwords that differ, and a wrong activation code. setUp
 * starts fresh, opens parent registration and picks Riverside Middle School, and each test moves
 * only as far as the step it checks. The wizard's own checks show a dialog or a field error and
 * leave the step's button label unchanged. The server's refusals show its message in a toast, and
 * the wizard stays on the same step.
 */
package com.eldadex.pupilpath.registration;

import static com.eldadex.pupilpath.registration.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;
import com.eldadex.pupilpath.R;
import com.google.android.material.textfield.TextInputLayout;
import host.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: what the wizard refuses, by its own checks and by the server's. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationErrorsTest {
    private Activity reg;

    @Before
    public void openParentRegistration() {
        freshStart();
        reg = register("Parent");
        pickSchool(reg, "1001", "Riverside Middle School");
    }

    /**
     * Joins every text shown in the open dialog, or gives an empty string when none is open, so a
     * contains check then fails.
     */
    private String dialogText() {
        Dialog d = Host.dialog();
        return d == null ? "" : String.join(" ", Host.texts(d.getWindow().getDecorView()));
    }

    private String button(int id) {
        return ((TextView) reg.findViewById(id)).getText().toString();
    }

    @Test
    public void birthDates() {
        // A date not in MM/DD/YYYY is refused by the wizard with both a dialog and the field's
        // error.
        verify(reg, "2004", "June 30 2013");
        assertTrue(dialogText(), dialogText().contains("Please check the format"));
        assertEquals("Please enter a valid birth date (MM/DD/YYYY).", ((TextInputLayout) reg.findViewById(R.id.birthday_layout)).getError().toString());
        assertEquals("Verify", button(R.id.verifyButton));
        Host.dialog().dismiss();

        verify(reg, "2004", "06/29/2013");
        waitFor(() -> "The student ID and birth date do not match our records.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the server's mismatch the wizard stays on verification, so the account fields
        // never appear.
        assertFalse(has(reg, R.id.first_name_field));
    }

    @Test
    public void emails() {
        verify(reg, "2004", "06/30/2013");
        waitFor(() -> has(reg, R.id.first_name_field));
        type(reg, R.id.email_address_field, "dana.chen@example.org");
        // The two addresses differ by one letter, so the confirmation field shows the error and
        // Continue stays disabled.
        type(reg, R.id.email_address_confirm_field, "dana.chan@example.org");
        assertEquals("Email addresses must match.", ((TextInputLayout) reg.findViewById(R.id.email_address_confirm_layout)).getError().toString());
        assertFalse(reg.findViewById(R.id.continue_btn).isEnabled());

        // The parent's address already belongs to an account on the server.
        createAccount(reg, "Mr.", "Pat", "Parker", "parent@example.org", "parent@example.org");
        waitFor(() -> "An account with this e-mail address already exists.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Continue gets its label back and the wizard doesn't move on to activation.
        waitFor(() -> "Continue".equals(button(R.id.continue_btn)));
        assertFalse(has(reg, R.id.activation_code_field));
    }

    @Test
    public void passwordsAndCodes() {
        verify(reg, "2004", "06/30/2013");
        waitFor(() -> has(reg, R.id.first_name_field));
        createAccount(reg, "Mrs.", "Dana", "Chen", "dana.chen@example.org", "dana.chen@example.org");
        waitFor(() -> has(reg, R.id.activation_code_field));
        // The code is read from the server's pending registration for that address, as the e-mail
        // would carry it.
        String code = mailedCode("pending", "email", "dana.chen@example.org", "confirmationToken");

        // Passwords that differ are caught by a dialog, and the button keeps its label.
        activate(reg, code, "Dana2024x", "Dana2024y");
        assertTrue(dialogText(), dialogText().contains("Passwords do not match."));
        assertEquals("Activate", button(R.id.activate_btn));
        Host.dialog().dismiss();

        // With matching passwords but a wrong code the server refuses, and no account exists for
        // Dana afterwards.
        activate(reg, "WRONG123", "Dana2024x", "Dana2024x");
        waitFor(() -> "The activation code is not valid.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor(() -> "Activate".equals(button(R.id.activate_btn)));
        assertEquals(null, user("dana.chen@example.org"));
    }
}
