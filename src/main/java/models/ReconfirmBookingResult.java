/*
 * Carries two strings from the server: a result text and a status.
 */
package models;

/**
 * Reply of reconfirmBooking.
 */
public class ReconfirmBookingResult {
    String result;
    String status;

    public String getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
