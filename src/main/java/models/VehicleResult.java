/*
 * Wraps the vehicles list and the status text from the server's reply.
 */
package models;

import java.util.ArrayList;

/**
 * Reply of getVehicles.
 */
public class VehicleResult {
    ArrayList<Vehicle> result;
    String status;

    public ArrayList<Vehicle> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
