/*
 * Wraps the drivers list and the status text that the server sends back.
 */
package models;

import java.util.ArrayList;

/**
 * Reply of getDrivers and updateBookingTaxiDriver.
 */
public class DriverResult {
    ArrayList<Driver> result;
    String status;

    public ArrayList<Driver> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
