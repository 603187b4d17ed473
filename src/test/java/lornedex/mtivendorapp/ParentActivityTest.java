/*
 * Runs ParentActivity under Robolectric and checks which screen each navigation drawer row, the
 * back key and the logout row leave showing, and that ManageActivity builds its layout. The second
 * test holds the lock on the api object while it switches screens, so replies reach only screens
 * that were already left. It then expects that only the payments call made against a broken base
 * URL shows a toast.
 */
package lornedex.mtivendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import applicationConstants.Constants;
import applicationConstants.Urls;
import fragment.CreateBooking;
import fragment.MtiBookings;
import fragment.VendorBookings;
import fragment.VendorPaymentFragment;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ParentActivityTest extends AppHarness {

    @Test
    public void drawerOpensEachScreenAndBackReturnsToTheBookings() {
        ParentActivity parent = loggedIn();
        drawer(parent, 1, CreateBooking.class);
        parent.onBackPressed();
        shown(parent, MtiBookings.class);
        drawer(parent, 3, VendorPaymentFragment.class);
        // Back after rows 3 and then 2 still lands on MtiBookings rather than on the payments
        // screen opened before, so back must not step through earlier drawer choices.
        drawer(parent, 2, VendorBookings.class);
        parent.onBackPressed();
        shown(parent, MtiBookings.class);
        drawer(parent, 0, MtiBookings.class);
        // Picking row 0 must also reset the action bar title, not just swap the fragment.
        assertEquals("MtiBookings", parent.getSupportActionBar().getTitle());
    }

    @Test
    public void repliesThatComeAfterTheScreenWasLeftAreDropped() {
        // Vendor 99 is unknown to the API, so its replies carry an error status.
        Constants.setPreferences(context(), Constants.VENDORID, "99");
        Constants.setPreferences(context(), Constants.LOGIN, "loggedIn");
        synchronized (api) { // the stand-in answers no call while this holds its lock
            // The activity is built inside the lock, so even its first bookings reply is held
            // until every later screen has been opened and left.
            ParentActivity parent = Robolectric.buildActivity(ParentActivity.class).setup().get();
            drawer(parent, 2, VendorBookings.class);
            drawer(parent, 3, VendorPaymentFragment.class);
            drawer(parent, 1, CreateBooking.class);
            // This payments call fails outright, which would send a retry.
            Urls.BASEURL = Urls.BASEURL.replace("/vendor/", "/nowhere/");
            drawer(parent, 3, VendorPaymentFragment.class);
            drawer(parent, 0, MtiBookings.class);
        }
        // Once the held replies arrive, the latest toast must be the payments retry. The error
        // replies for vendor 99, sent to screens no longer showing, must not replace it.
        settle();
        assertEquals("please retry ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutShowsTheLoginFormAgain() {
        ParentActivity parent = loggedIn();
        ((ListView) parent.findViewById(R.id.navList)).performItemClick(null, 4, 4);
        assertTrue(parent.isFinishing());
        assertEquals("loggedOut", Constants.getPreferences(context(), Constants.LOGIN));
        assertEquals(LoginActivity.class.getName(), shadowOf(parent).getNextStartedActivity().getComponent().getClassName());
        // With LOGIN now "loggedOut", a new LoginActivity must stay open and show its username
        // field.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(!login.isFinishing() && login.findViewById(R.id.username_et).isShown());
    }

    @Test
    public void manageScreenOpensWithItsLayout() {
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        // Exactly one child under the content frame shows that the activity set its own layout.
        assertEquals(1, ((android.view.ViewGroup) manage.findViewById(android.R.id.content)).getChildCount());
    }
}
