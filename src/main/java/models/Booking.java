package models;

import java.util.ArrayList;

/**
 * Reply of mtiBookingList: one page of the MTI bookings handed to the vendor.
 */
public class Booking {
    /**
     * Null when the reply has no result field, since nothing here sets a default.
     */
    ArrayList<BookingResult> result;
    String status;

    public ArrayList<BookingResult> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
