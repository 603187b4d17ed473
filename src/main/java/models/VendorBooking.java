/*
 * Holds a vendor's own booking as read from JSON. It has no equals, so two copies compare by
 * identity. The id is a primitive int, so a missing id reads as 0. The dates and the total are
 * boxed, so missing values stay null.
 */
package models;

/**
 * A booking that the vendor made itself, with dates in epoch millis.
 */
public class VendorBooking {
    int id;
    String status;
    String fromCity;
    String toCity;
    /**
     * A null date throws NullPointerException if it is unboxed into a long.
     */
    Long fromDate;
    Long toDate;
    String customerName;
    String customerAddressLine1;
    String customerAddressPhone;
    String driverName;
    String carNumber;
    Double totalAmount;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public Long getFromDate() {
        return fromDate;
    }

    public Long getToDate() {
        return toDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerAddressLine1() {
        return customerAddressLine1;
    }

    public String getCustomerAddressPhone() {
        return customerAddressPhone;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }
}
