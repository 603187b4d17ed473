/*
 * Plain holder for a car model and vendor name, without accessors.
 */
package models;

public class Details {
    private String carModel;
    private String vendorName;
}
