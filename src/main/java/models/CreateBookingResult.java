/*
 * Keeps only the reply's status text, read through its getter.
 */
package models;

/**
 * Reply of createVendorBooking.
 */
public class CreateBookingResult {
    String status;

    public String getStatus() {
        return status;
    }
}
