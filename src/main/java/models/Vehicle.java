package models;

/**
 * A vendor's vehicle: registration number and category.
 */
public class Vehicle {
    /**
     * Registration as text, e.g. KA02CD5678, which becomes an item's taxiNo when assigned.
     */
    String regNumber;
    String category;

    public String getRegNumber() {
        return regNumber;
    }

    public String getCategory() {
        return category;
    }
}
