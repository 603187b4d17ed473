/*
 * Checks the login screen against the VendorApi. Correct credentials store vendor id 46 and the
 * logged-in flag in preferences, then open ParentActivity. An empty password, an empty name, a
 * wrong password and a lost network connection each get their own toast. A stored logged-in flag
 * makes the screen forward at once without any input.
 */
package lornedex.mtivendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import applicationConstants.Constants;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHarness {

    /**
     * Starts a fresh LoginActivity on each call, fills both fields and taps login. It returns the
     * activity so that callers can wait on it finishing.
     */
    private static LoginActivity submit(String email, String passphrase) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(email);
        ((EditText) login.findViewById(R.id.password_et)).setText(passphrase);
        login.findViewById(R.id.login_bt).performClick();
        return login;
    }

    @Test
    public void logsInAndOpensTheBookings() {
        LoginActivity login = submit("citycabs@example.com", "cabs@123");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ParentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("46", Constants.getPreferences(context(), Constants.VENDORID));
        assertEquals("loggedIn", Constants.getPreferences(context(), Constants.LOGIN));
    }

    @Test
    public void refusesWhatCannotLogIn() {
        // The empty-field checks need no reply: their toasts are there straight after the click.
        submit("citycabs@example.com", "");
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        submit("", "cabs@123");
        assertEquals("Please enter a valid UserName", ShadowToast.getTextOfLatestToast());
        LoginActivity wrong = submit("citycabs@example.com", "nope");
        waitFor(() -> "Error : wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        // A null LOGIN preference shows that the refused attempt stored nothing.
        assertTrue(!wrong.isFinishing() && Constants.getPreferences(context(), Constants.LOGIN) == null);
        // With no active network set, the last submit is refused with the connection toast even
        // though its credentials are right.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("citycabs@example.com", "cabs@123");
        assertEquals("Not connected to Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void staysLoggedIn() {
        // Only the LOGIN flag is set here, with no vendor id, yet the new screen still finishes
        // and starts ParentActivity.
        Constants.setPreferences(context(), Constants.LOGIN, "loggedIn");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(ParentActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
