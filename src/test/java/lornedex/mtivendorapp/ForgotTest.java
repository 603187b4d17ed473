/*
 * Checks the password-reset screen reached from the login form. A known email makes the server
 * replace the vendor's passphrase, shows a success toast and returns to login. An address without
 * an @ is refused by a toast that appears at once, with no wait. An unknown email gets the
 * server's error toast, and the screen stays open with the passphrase unchanged.
 */
package lornedex.mtivendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotTest extends AppHarness {

    /** Opens the screen from the login form's link, as a user reaches it. */
    private static ForgotActivity send(String email) {
        // The login screen's link starts ForgotActivity, and that same intent is built into a real
        // activity, so the test runs what the link opened.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotpass_bt).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        ForgotActivity forgot = Robolectric.buildActivity(ForgotActivity.class, opened).setup().get();
        ((EditText) forgot.findViewById(R.id.forgot_et)).setText(email);
        forgot.findViewById(R.id.done_bt).performClick();
        return forgot;
    }

    /**
     * Reads the first vendor's passphrase straight from the server's data, to show whether the
     * reset changed it.
     */
    private String passphrase() {
        return api.data.getAsJsonArray("vendors").get(0).getAsJsonObject().get("passphrase").getAsString();
    }

    @Test
    public void assignsANewPasswordAndGoesBackToLogin() {
        ForgotActivity forgot = send("citycabs@example.com");
        waitFor(forgot::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Request has been sent successfully", ShadowToast.getTextOfLatestToast());
        assertNotEquals("cabs@123", passphrase());
    }

    @Test
    public void refusesABadOrUnknownEmail() {
        send("citycabs.example.com");
        assertEquals("please enter a valid emailId", ShadowToast.getTextOfLatestToast());
        // The server refuses an unknown email, so the test waits for its error toast rather than
        // for the screen to finish.
        ForgotActivity unknown = send("nobody@example.com");
        waitFor(() -> "Error : no vendor with that email".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(unknown.isFinishing());
        assertEquals("cabs@123", passphrase());
    }
}
