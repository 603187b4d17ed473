/*
 * Holds a driver's id, name and mobile, and compares all three. A change of driver therefore makes
 * the owning Item unequal, and through it the BookingResult.
 */
package models;

import java.io.Serializable;
import java.util.Objects;

/**
 * A vendor's driver; name and mobile are empty where no driver is set yet.
 */
public class Driver implements Serializable {
    /**
     * Boxed, so an id missing from the reply stays null; equals treats two nulls as equal.
     */
    Integer driverId;
    String name;
    String mobile;

    public Integer getDriverId() {
        return driverId;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Driver)) return false;
        Driver other = (Driver) o;
        return Objects.equals(driverId, other.driverId) && Objects.equals(name, other.name)
                && Objects.equals(mobile, other.mobile);
    }

    @Override
    public int hashCode() {
        return Objects.hash(driverId, name, mobile);
    }
}
