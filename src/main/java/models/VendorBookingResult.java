package models;

import java.util.ArrayList;

/**
 * Reply of vendorBookings: one page of the vendor's own bookings.
 */
public class VendorBookingResult {
    /**
     * Null when the reply has no result field, since nothing here sets a default.
     */
    ArrayList<VendorBooking> result;
    String status;

    public ArrayList<VendorBooking> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
