package lornedex.mtivendorapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import fragment.VendorBookings;
import fragment.VendorPaymentFragment;
import org.junit.Test;

public class VendorScreensTest extends AppHarness {

    @Test
    public void listsTheVendorsOwnBookingsAndCallsTheCustomer() {
        ParentActivity parent = loggedIn();
        View screen = drawer(parent, 2, VendorBookings.class).getView();
        ListView list = rows(screen, R.id.vendor_bookinglist, 3);
        View first = row(list, 0);
        assertEquals("BookingId:3001", text(first, R.id.bookingid));
        assertEquals("Mysore", text(first, R.id.tocity));
        assertEquals("KA01AB1234", text(first, R.id.vehicleno));
        assertEquals("2400.0", text(first, R.id.cash));
        first.findViewById(R.id.call_bt).performClick();
        Intent call = shadowOf(parent).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9900011001", call.getDataString());
    }

    @Test
    public void listsThePaymentsWithTheNetPayable() {
        View screen = drawer(loggedIn(), 3, VendorPaymentFragment.class).getView();
        ListView list = rows(screen, R.id.paymentlist, 4);
        String[] payable = {"600", "1900", "N/A", "N/A"};
        for (int i = 0; i < payable.length; i++) assertEquals(payable[i], text(row(list, i), R.id.netpayableamount));
        assertEquals("BookingId:1002", text(row(list, 0), R.id.bookingid));
        assertEquals("0", text(row(list, 3), R.id.netvendoramount));
    }
}
