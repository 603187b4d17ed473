/*
 * Drives the create-booking screen against the VendorApi that AppHarness starts. It opens the
 * screen from the drawer, picks dates, trip type, cities, vehicle and driver, submits, and then
 * checks what the server stored and what the vendor list shows. Other tests check the validation
 * toasts and the date comparison helper on its own. Replies arrive on the main thread through the
 * harness's wait helpers. Volley network threads are counted before and after each flow to show
 * that no second request queue was started.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.google.gson.JsonObject;
import com.google.gson.JsonArray;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import lornedex.mtivendorapp.AppHarness;
import lornedex.mtivendorapp.ParentActivity;
import lornedex.mtivendorapp.R;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CreateBookingTest extends AppHarness {

    /**
     * Drawer position 1 opens CreateBooking. The wait for the vehicle spinner's first adapter
     * makes later steps start only after the initial vehicle list has arrived.
     */
    private static CreateBooking open(ParentActivity parent) {
        CreateBooking create = (CreateBooking) drawer(parent, 1, CreateBooking.class);
        Spinner vehicles = (Spinner) create.getView().findViewById(R.id.vehiclelist);
        waitFor(() -> vehicles.getAdapter() != null);
        return create;
    }

    /** Picks tomorrow in the pick-up or return dialog. */
    private static void pickTomorrow(View screen, int button) {
        screen.findViewById(button).performClick();
        // The date dialog is the newest AlertDialog, and its DatePicker and set button are looked
        // up inside it.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        Calendar tomorrow = Calendar.getInstance();
        // Calendar rolls month and year ends over, so 31 January plus one day gives 1 February.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.date_time_set).performClick();
    }

    @Test
    public void createsABookingThatTheVendorListShows() {
        ParentActivity parent = loggedIn();
        CreateBooking create = open(parent);
        // Counted after the first vehicle load, so any extra queue started by later requests would
        // raise the count.
        long threads = volleyThreads();
        View screen = create.getView();
        Spinner vehicles = (Spinner) screen.findViewById(R.id.vehiclelist);
        SpinnerAdapter first = vehicles.getAdapter();
        // Setting a return date triggers a fresh vehicle list. The wait is for the adapter to be
        // replaced, not just filled.
        pickTomorrow(screen, R.id.returnDateBtn);
        waitFor(() -> vehicles.getAdapter() != first);
        Set<Object> listed = new HashSet<>();
        // HashSet.add returns false on a repeat, so any vehicle listed twice fails here; three
        // distinct entries are expected.
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) assertTrue(listed.add(vehicles.getAdapter().getItem(i)));
        assertEquals(3, listed.size());

        ((Spinner) screen.findViewById(R.id.triptype)).setSelection(1);
        settle();
        // Position 1 of the trip type spinner sets the fragment's field to ONEWAY.
        assertEquals("ONEWAY", create.selectedTripType);
        // Each pick types a prefix and taps the first suggestion. The stored booking later shows
        // that "bang" and "myso" gave Bangalore and Mysore.
        pick((AutoCompleteTextView) screen.findViewById(R.id.startpointatv), "bang", 0);
        pick((AutoCompleteTextView) screen.findViewById(R.id.endpointatv), "myso", 0);
        vehicles.setSelection(2);
        pick((AutoCompleteTextView) screen.findViewById(R.id.driverlist), "ravi", 0);
        screen.findViewById(R.id.submit_bt).performClick();
        View list = shown(parent, VendorBookings.class).getView();
        // Submitting replaces the placeholder with VendorBookings, and the test waits for that
        // list to reach four rows.
        rows(list, R.id.vendor_bookinglist, 4);
        JsonArray stored = api.data.getAsJsonArray("vendorBookings");
        // The new booking is the last entry in the server's stored list.
        JsonObject made = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("Bangalore", made.get("fromCity").getAsString());
        assertEquals("Mysore", made.get("toCity").getAsString());
        assertEquals("ONEWAY", made.get("tripType").getAsString());
        assertEquals("Ravi Kumar", made.get("driverName").getAsString());
        // The spinner label is split at the first "(" and only the part before it is expected as
        // the stored car number.
        assertEquals(vehicles.getItemAtPosition(2).toString().split("\\(")[0], made.get("carNumber").getAsString());
        // An unchanged thread count means the create request and the list reload both went through
        // the existing queue.
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void refusesAReturnBeforeThePickUpAndMissingFields() {
        ParentActivity parent = loggedIn();
        View screen = open(parent).getView();
        // With nothing filled in, the submit is refused with a toast straight away.
        screen.findViewById(R.id.submit_bt).performClick();
        assertEquals("please fill all the details", ShadowToast.getTextOfLatestToast());
        // Cities picked for a one-way trip go when the trip type changes.
        Spinner tripType = (Spinner) screen.findViewById(R.id.triptype);
        tripType.setSelection(1);
        settle();
        pick((AutoCompleteTextView) screen.findViewById(R.id.startpointatv), "bang", 0);
        pick((AutoCompleteTextView) screen.findViewById(R.id.endpointatv), "myso", 0);
        pick((AutoCompleteTextView) screen.findViewById(R.id.driverlist), "ravi", 0);
        // Trip type 2 is chosen after the picks, so the submit below must be refused again.
        tripType.setSelection(2);
        settle();
        screen.findViewById(R.id.submit_bt).performClick();
        settle();
        assertEquals("please fill all the details", ShadowToast.getTextOfLatestToast());
        // The server still holds its four initial bookings, so neither refused submit created
        // anything.
        assertEquals(4, api.data.getAsJsonArray("vendorBookings").size());
        // Once a pick-up of tomorrow is set, the refusal turns into the date check. The return
        // date the screen holds therefore counts as earlier than the pick-up.
        pickTomorrow(screen, R.id.pickUpDateBtn);
        screen.findViewById(R.id.submit_bt).performClick();
        assertEquals("return date is less than Depart date", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returnIsShortOnlyWhenItComesBeforeThePickUp() {
        // The pick-up comes first and the return second. A later time on the same day is not
        // short. The 5/3 at 18:00 return still counts as before the 6/3 at 9:00 pick-up despite
        // its larger hour, so the comparison uses the whole date and time, not the hour alone.
        CreateBooking create = new CreateBooking();
        assertFalse(create.isDateShort("5/3/2024 10:00", "5/3/2024 12:30"));
        assertTrue(create.isDateShort("6/3/2024 9:00", "5/3/2024 18:00"));
    }
}
