/*
 * Opens the vendor bookings and payments screens from the drawer and checks their rows against the
 * entries in api.data. Further tests cover the call button, the dialer used when calling is
 * refused, and the adapter dropping a repeated booking id. They also check the paging of the
 * bookings list, which adds rows one page at a time, through scrolls that come early or fail.
 * eightMore changes the same JSON array that the server lists from, so the added bookings appear
 * in later replies.
 */
package lornedex.mtivendorapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import adapters.VendorBookingListAdapter;
import applicationConstants.Urls;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import fragment.VendorBookings;
import fragment.VendorPaymentFragment;
import java.util.ArrayList;
import models.VendorBooking;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VendorScreensTest extends AppHarness {

    /**
     * Returns the array held in api.data itself, so adding to it changes what the next bookings
     * reply contains.
     */
    private JsonArray vendorBookings() {
        return api.data.getAsJsonArray("vendorBookings");
    }

    /** Eight more bookings of vendor 46 like 3001, so that its bookings fill more than a page. */
    private void eightMore() {
        for (int id = 3101; id <= 3108; id++) {
            // The copy is deep, so setting its id leaves booking 3001 unchanged. get(0) stays 3001
            // because copies are only appended.
            JsonObject copy = vendorBookings().get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", id);
            vendorBookings().add(copy);
        }
    }

    @Test
    public void listsTheVendorsOwnBookingsAndCallsTheCustomer() {
        ParentActivity parent = loggedIn();
        // Counted before the screen opens, so the assertion after loading shows that opening it
        // left no extra Volley threads running.
        long threads = volleyThreads();
        View screen = drawer(parent, 2, VendorBookings.class).getView();
        ListView list = rows(screen, R.id.vendor_bookinglist, 3);
        assertEquals(threads, volleyThreads());
        View first = row(list, 0);
        assertEquals("BookingId:3001", text(first, R.id.bookingid));
        assertEquals("Mysore", text(first, R.id.tocity));
        assertEquals("KA01AB1234", text(first, R.id.vehicleno));
        // The cash amount is shown as a double's text, hence the trailing ".0".
        assertEquals("2400.0", text(first, R.id.cash));
        first.findViewById(R.id.call_bt).performClick();
        // The tap must start ACTION_CALL with a tel: URI built from the booking's mobile number.
        Intent call = shadowOf(parent).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9900011001", call.getDataString());
    }

    @Test
    public void aBookingIdListedTwiceShowsOnce() {
        ParentActivity parent = loggedIn();
        ArrayList<VendorBooking> data = new ArrayList<>();
        // Entry 0 appears twice among four items. A count of 3 shows that the adapter keys rows by
        // booking id and drops the repeat.
        for (int i : new int[] {0, 1, 2, 0})
            data.add(new Gson().fromJson(vendorBookings().get(i), VendorBooking.class));
        assertEquals(3, new VendorBookingListAdapter(parent, data, parent).getCount());
    }

    @Test
    public void withoutTheCallPermissionTheDialerGetsTheNumber() {
        ParentActivity parent = loggedIn();
        // Throws only for ACTION_CALL and passes every other intent on to parent, so a fallback
        // intent is recorded on parent's shadow.
        Context denied = new ContextWrapper(parent) {
            @Override
            public void startActivity(Intent intent) {
                // As a device does when CALL_PHONE is not granted.
                if (Intent.ACTION_CALL.equals(intent.getAction())) throw new SecurityException("CALL_PHONE");
                super.startActivity(intent);
            }
        };
        // The denying context is the adapter's first argument. The refused call must turn into
        // ACTION_DIAL with the same tel: URI, which a dialer opens without the permission.
        new VendorBookingListAdapter(denied, new ArrayList<VendorBooking>(), parent).makeCall("9900011001");
        Intent dial = shadowOf(parent).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9900011001", dial.getDataString());
    }

    @Test
    public void aScrollDuringTheFirstLoadStillShowsTheList() {
        eightMore();
        ParentActivity parent = loggedIn();
        synchronized (api) { // the stand-in answers no call while this holds its lock
            ListView list = (ListView) drawer(parent, 2, VendorBookings.class).getView().findViewById(R.id.vendor_bookinglist);
            // The scroll to the end happens before the first page has arrived, while the replies
            // are still held.
            scrollToEnd(list);
            settle();
        }
        // The list must still end up with 11 rows, meaning 10 from page 0 plus the 1 added booking
        // from page 1, so the early scroll must not block or replace the first load.
        rows(parent.findViewById(R.id.placeholder), R.id.vendor_bookinglist, 11);
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextScroll() {
        eightMore();
        View screen = drawer(loggedIn(), 2, VendorBookings.class).getView();
        // Only the first page of 10 of the 11 bookings is shown at first.
        ListView list = rows(screen, R.id.vendor_bookinglist, 10);
        String base = Urls.BASEURL;
        // Breaking the base URL makes the page 1 request fail, which must show the retry toast.
        Urls.BASEURL = base.replace("/vendor/", "/nowhere/");
        scrollToEnd(list);
        waitFor(() -> "please retry ".equals(ShadowToast.getTextOfLatestToast()));
        Urls.BASEURL = base;
        // With the URL restored, the next scroll must ask for page 1 again and add the 11th row.
        scrollToEnd(list);
        rows(screen, R.id.vendor_bookinglist, 11);
    }

    @Test
    public void listsThePaymentsWithTheNetPayable() {
        View screen = drawer(loggedIn(), 3, VendorPaymentFragment.class).getView();
        // Payment replies are not paged, so all 4 of the vendor's payments come at once.
        ListView list = rows(screen, R.id.paymentlist, 4);
        // Expected net payable per row, in list order. Two payments show "N/A" instead of an
        // amount.
        String[] payable = {"600", "1900", "N/A", "N/A"};
        for (int i = 0; i < payable.length; i++) assertEquals(payable[i], text(row(list, i), R.id.netpayableamount));
        assertEquals("BookingId:1002", text(row(list, 0), R.id.bookingid));
        assertEquals("0", text(row(list, 3), R.id.netvendoramount));
    }
}
