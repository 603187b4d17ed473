/*
 * Compares vendors by id and name together, so the same id under a different name counts as
 * unequal. Item's equality builds on this.
 */
package models;

import java.io.Serializable;
import java.util.Objects;

/**
 * A vendor as the server sends it: its id and name.
 */
public class Vendor implements Serializable {
    Integer vendorId;
    String name;

    public Integer getVendorId() {
        return vendorId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Vendor)) return false;
        Vendor other = (Vendor) o;
        return Objects.equals(vendorId, other.vendorId) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(vendorId, name);
    }
}
