/*
 * Holds one booking item and compares all eight of its fields, the nested Vendor and Driver
 * included. A new taxi, driver or date therefore makes the owning BookingResult unequal to its
 * older copy. The item is Serializable along with its vendor and driver.
 */
package models;

import java.io.Serializable;
import java.util.Objects;

/**
 * One item of a booking: the part handed to a vendor, with its taxi, driver and dates (epoch
 * millis).
 */
public class Item implements Serializable {
    String itemId;
    Vendor vendor;
    Driver driver;
    String taxiNo;
    String category;
    String tripType;
    /**
     * These are primitive longs, so a date missing from the reply reads as 0 rather than null.
     */
    long fromDate;
    long toDate;

    public String getItemId() {
        return itemId;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public Driver getDriver() {
        return driver;
    }

    public String getTaxiNo() {
        return taxiNo;
    }

    public String getCategory() {
        return category;
    }

    public String getTripType() {
        return tripType;
    }

    public long getFromDate() {
        return fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    /**
     * The dates are compared with ==, the rest with Objects.equals. A missing driver (null)
     * therefore matches only another missing driver.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Item)) return false;
        Item other = (Item) o;
        return fromDate == other.fromDate && toDate == other.toDate
                && Objects.equals(itemId, other.itemId) && Objects.equals(vendor, other.vendor)
                && Objects.equals(driver, other.driver) && Objects.equals(taxiNo, other.taxiNo)
                && Objects.equals(category, other.category) && Objects.equals(tripType, other.tripType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId, vendor, driver, taxiNo, category, tripType, fromDate, toDate);
    }
}
