package lornedex.mtivendorapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MtiBookingsTest extends AppHarness {

    private JsonObject booking(int index) {
        return api.data.getAsJsonArray("bookings").get(index).getAsJsonObject();
    }

    @Test
    public void showsNewAndConfirmedTabsAndTheNextPage() {
        View screen = loggedIn().findViewById(R.id.placeholder);
        ListView list = rows(screen, R.id.bookinglist, 7);
        assertEquals("BookingId:1003", text(row(list, 1), R.id.bookingid));
        assertEquals("1049.5", text(row(list, 1), R.id.cash));
        Button newTab = (Button) screen.findViewById(R.id.newbooking_bt);
        Button confirmedTab = (Button) screen.findViewById(R.id.confirmbooking_bt);
        confirmedTab.performClick();
        rows(screen, R.id.bookinglist, 3);
        assertEquals(R.drawable.confirmed_bttn, shadowOf(confirmedTab.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.new_bttn_v, shadowOf(newTab.getBackground()).getCreatedFromResId());
        // The same page again: the bookings already held are not repeated.
        newTab.performClick();
        rows(screen, R.id.bookinglist, 7);
        assertEquals(R.drawable.new_bttn, shadowOf(newTab.getBackground()).getCreatedFromResId());
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.setSelection(6);
        rows(screen, R.id.bookinglist, 9);
    }

    @Test
    public void reconfirmTakesTheBookingOffTheNewList() {
        View screen = loggedIn().findViewById(R.id.placeholder);
        ListView list = rows(screen, R.id.bookinglist, 7);
        row(list, 0).findViewById(R.id.confirm_bt).performClick();
        rows(screen, R.id.bookinglist, 6);
        assertEquals("BookingId:1003", text(row(list, 0), R.id.bookingid));
        assertTrue(booking(0).get("checked").getAsBoolean());
    }

    @Test
    public void callButtonCallsTheCustomer() {
        ParentActivity parent = loggedIn();
        ListView list = rows(parent.findViewById(R.id.placeholder), R.id.bookinglist, 7);
        row(list, 0).findViewById(R.id.call_bt).performClick();
        Intent call = shadowOf(parent).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9900011001", call.getDataString());
    }

    @Test
    public void assignsTaxiAndDriver() {
        ParentActivity parent = loggedIn();
        ListView list = rows(parent.findViewById(R.id.placeholder), R.id.bookinglist, 7);
        row(list, 0).findViewById(R.id.assign_bt).performClick();
        assertTrue(parent.isFinishing());
        Intent opened = shadowOf(parent).getNextStartedActivity();
        AssignTaxiActivity assign = Robolectric.buildActivity(AssignTaxiActivity.class, opened).setup().get();
        assertEquals("Mysore", text(assign.findViewById(android.R.id.content), R.id.tocity));
        assertEquals("Asha Rao", text(assign.findViewById(android.R.id.content), R.id.cusname));
        assign.findViewById(R.id.call_bt).performClick();
        assertEquals("tel:9900011001", shadowOf(assign).getNextStartedActivity().getDataString());
        assign.findViewById(R.id.submit_bt).performClick();
        assertEquals("please select all the details", ShadowToast.getTextOfLatestToast());

        pick((AutoCompleteTextView) assign.findViewById(R.id.driverlist), "sure", 0);
        assertEquals("9845000102", text(assign.findViewById(android.R.id.content), R.id.drivermobilelist));
        pick((AutoCompleteTextView) assign.findViewById(R.id.vehiclelist), "ka02", 0);
        assign.findViewById(R.id.submit_bt).performClick();
        waitFor(assign::isFinishing);
        assertEquals(ParentActivity.class.getName(), shadowOf(assign).getNextStartedActivity().getComponent().getClassName());
        JsonObject item = booking(0).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("KA02CD5678", item.get("taxiNo").getAsString());
        assertEquals(102, item.getAsJsonObject("driver").get("driverId").getAsInt());
    }
}
