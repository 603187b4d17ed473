/*
 * Drives the MTI bookings list that opens after login, using the VendorApi's data. It covers
 * switching between the New and Confirmed tabs, paging on scroll, reconfirming, calling the
 * customer, and assigning a taxi and driver. Tests read api.data to see what requests stored, and
 * change it to act as edits made elsewhere. Volley thread counts are compared to show that every
 * request shares one queue. One test feeds parsed bookings straight to BookingListAdapter to check
 * that duplicates collapse and that recycled rows are fully rewritten.
 */
package lornedex.mtivendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import adapters.BookingListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import models.BookingResult;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MtiBookingsTest extends AppHarness {

    /**
     * Returns the server's live JSON object, so changes to it alter what the next fetch sends.
     */
    private JsonObject booking(int index) {
        return api.data.getAsJsonArray("bookings").get(index).getAsJsonObject();
    }

    @Test
    public void showsNewAndConfirmedTabsAndTheNextPage() {
        View screen = loggedIn().findViewById(R.id.placeholder);
        // The first page of new bookings holds seven rows.
        ListView list = rows(screen, R.id.bookinglist, 7);
        // Counted once the first load has started the queue, so any later queue would show as a
        // rise.
        long threads = volleyThreads();
        // Row 1 is booking 1003, with its amount shown as 1049.5.
        assertEquals("BookingId:1003", text(row(list, 1), R.id.bookingid));
        assertEquals("1049.5", text(row(list, 1), R.id.cash));
        Button newTab = (Button) screen.findViewById(R.id.newbooking_bt);
        Button confirmedTab = (Button) screen.findViewById(R.id.confirmbooking_bt);
        confirmedTab.performClick();
        rows(screen, R.id.bookinglist, 3);
        // Each tab's background drawable records which tab is active: the chosen tab and the other
        // one each take a different drawable.
        assertEquals(R.drawable.confirmed_bttn, shadowOf(confirmedTab.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.new_bttn_v, shadowOf(newTab.getBackground()).getCreatedFromResId());
        // The same page again: the bookings already held are not repeated.
        newTab.performClick();
        rows(screen, R.id.bookinglist, 7);
        assertEquals(R.drawable.new_bttn, shadowOf(newTab.getBackground()).getCreatedFromResId());
        // Scrolling to the last row loads the next page, so 7 rows become 9.
        scrollToEnd(list);
        rows(screen, R.id.bookinglist, 9);
        // Past the last page nothing more comes, and a tab still shows its own list.
        scrollToEnd(list);
        settle();
        confirmedTab.performClick();
        // Confirmed now shows four rows, against three when it was first shown.
        rows(screen, R.id.bookinglist, 4);
        // Every load went through the one queue that the first load started.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void reconfirmTakesTheBookingOffTheNewList() {
        View screen = loggedIn().findViewById(R.id.placeholder);
        ListView list = rows(screen, R.id.bookinglist, 7);
        long threads = volleyThreads();
        // Reconfirming row 0 takes that booking off the list: seven rows become six and 1003 moves
        // to the top.
        row(list, 0).findViewById(R.id.confirm_bt).performClick();
        rows(screen, R.id.bookinglist, 6);
        assertEquals("BookingId:1003", text(row(list, 0), R.id.bookingid));
        // The server's stored booking 0 now has checked set to true.
        assertTrue(booking(0).get("checked").getAsBoolean());
        assertEquals(threads, volleyThreads());
        // 1003 is confirmed elsewhere: refetched, it shows under Confirmed and no longer as new.
        booking(2).addProperty("checked", true);
        screen.findViewById(R.id.confirmbooking_bt).performClick();
        // With 1003 now checked on the server, Confirmed refetches five rows.
        rows(screen, R.id.bookinglist, 5);
        screen.findViewById(R.id.newbooking_bt).performClick();
        // Refetching New drops 1003, so 1004 leads a list of five.
        waitFor(() -> text(row(list, 0), R.id.bookingid).equals("BookingId:1004"));
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void eachRowShowsItsOwnBookingOnce() {
        ParentActivity parent = loggedIn();
        // Deep-copied so that removing the driver does not change the server's stored booking.
        JsonObject noDriver = booking(0).deepCopy();
        noDriver.getAsJsonArray("items").get(0).getAsJsonObject().remove("driver");
        // 1002 (driver Ravi Kumar), 1001 with no driver, 1014 (no item of vendor 46), 1003, 1002.
        ArrayList<BookingResult> data = new ArrayList<>();
        for (JsonObject json : new JsonObject[] {booking(1), noDriver, booking(13), booking(2), booking(1)})
            data.add(new Gson().fromJson(json, BookingResult.class));
        BookingListAdapter adapter = new BookingListAdapter(parent, data, parent);
        // Five inputs give four rows, because the second copy of 1002 equals the first and is left
        // out.
        assertEquals(4, adapter.getCount());
        ListView list = new ListView(parent);
        // The same view is passed back for each later row, so every field must be rewritten; a
        // stale driver, date or vehicle from an earlier row would fail the checks below.
        View recycled = adapter.getView(0, null, list);
        assertEquals("Ravi Kumar", text(recycled, R.id.drivername));
        adapter.getView(1, recycled, list);
        // A booking without a driver shows empty text, not the previous row's name.
        assertEquals("", text(recycled, R.id.drivername));
        adapter.getView(2, recycled, list);
        assertEquals("BookingId:1014", text(recycled, R.id.bookingid));
        // A booking with no item of vendor 46 shows blank date and vehicle type fields.
        assertEquals("", text(recycled, R.id.fromdate));
        assertEquals("", text(recycled, R.id.vehicletype));
    }

    @Test
    public void callButtonCallsTheCustomer() {
        ParentActivity parent = loggedIn();
        ListView list = rows(parent.findViewById(R.id.placeholder), R.id.bookinglist, 7);
        row(list, 0).findViewById(R.id.call_bt).performClick();
        Intent call = shadowOf(parent).getNextStartedActivity();
        // ACTION_CALL places the call directly, to the first booking's customer number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9900011001", call.getDataString());
    }

    @Test
    public void assignsTaxiAndDriver() {
        ParentActivity parent = loggedIn();
        ListView list = rows(parent.findViewById(R.id.placeholder), R.id.bookinglist, 7);
        long threads = volleyThreads();
        // Assigning finishes ParentActivity. The intent it starts is built into a real
        // AssignTaxiActivity, which shows the booking's destination and customer.
        row(list, 0).findViewById(R.id.assign_bt).performClick();
        assertTrue(parent.isFinishing());
        Intent opened = shadowOf(parent).getNextStartedActivity();
        AssignTaxiActivity assign = Robolectric.buildActivity(AssignTaxiActivity.class, opened).setup().get();
        assertEquals("Mysore", text(assign.findViewById(android.R.id.content), R.id.tocity));
        assertEquals("Asha Rao", text(assign.findViewById(android.R.id.content), R.id.cusname));
        assign.findViewById(R.id.call_bt).performClick();
        assertEquals("tel:9900011001", shadowOf(assign).getNextStartedActivity().getDataString());
        assign.findViewById(R.id.submit_bt).performClick();
        // Submitting before a driver and vehicle are picked is refused with a toast.
        assertEquals("please select all the details", ShadowToast.getTextOfLatestToast());

        pick((AutoCompleteTextView) assign.findViewById(R.id.driverlist), "sure", 0);
        // Picking the driver fills the mobile field with that driver's number.
        assertEquals("9845000102", text(assign.findViewById(android.R.id.content), R.id.drivermobilelist));
        pick((AutoCompleteTextView) assign.findViewById(R.id.vehiclelist), "ka02", 0);
        assign.findViewById(R.id.submit_bt).performClick();
        // A successful assign closes the screen and returns to ParentActivity.
        waitFor(assign::isFinishing);
        assertEquals(ParentActivity.class.getName(), shadowOf(assign).getNextStartedActivity().getComponent().getClassName());
        JsonObject item = booking(0).getAsJsonArray("items").get(0).getAsJsonObject();
        // The picked vehicle and driver 102 are stored on the first item of booking 0 on the
        // server.
        assertEquals("KA02CD5678", item.get("taxiNo").getAsString());
        assertEquals(102, item.getAsJsonObject("driver").get("driverId").getAsInt());
        // The vehicle, driver and assign requests all reused the queue counted above.
        assertEquals(threads, volleyThreads());
    }
}
