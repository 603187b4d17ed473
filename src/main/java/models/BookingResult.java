/*
 * Holds one booking as read from the server's JSON, with no setters; MtiBookingsTest fills it with
 * Gson. It is Serializable, and so are the Item, Vendor, Driver and PaymentDetails objects it
 * holds. Equality and hashing cover all eleven fields, so a change to any nested item, driver or
 * payment makes a booking unequal to its earlier copy. MtiBookingsTest expects BookingListAdapter
 * to list two equal bookings only once.
 */
package models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

/**
 * One MTI booking with its items, customer, addresses (comma separated) and payments. Equal by
 * value, so two parses of one unchanged booking are equal.
 */
public class BookingResult implements Serializable {
    int id;
    String status;
    /**
     * MtiBookingsTest sets this on the server's data to move a booking from the New list to the
     * Confirmed one.
     */
    boolean checked;
    ArrayList<Item> items;
    String from;
    String to;
    String billingName;
    String billingAddressLine1;
    String billingAddressPhone;
    double totalAmount;
    ArrayList<PaymentDetails> paymentDetails;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public boolean isChecked() {
        return checked;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getBillingName() {
        return billingName;
    }

    public String getBillingAddressLine1() {
        return billingAddressLine1;
    }

    public String getBillingAddressPhone() {
        return billingAddressPhone;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<PaymentDetails> getPaymentDetails() {
        return paymentDetails;
    }

    /**
     * Lists match only when they hold equal elements in the same order, using Item and
     * PaymentDetails equality; a null list equals only another null.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BookingResult)) return false;
        BookingResult other = (BookingResult) o;
        return id == other.id && checked == other.checked && totalAmount == other.totalAmount
                && Objects.equals(status, other.status) && Objects.equals(items, other.items)
                && Objects.equals(from, other.from) && Objects.equals(to, other.to)
                && Objects.equals(billingName, other.billingName)
                && Objects.equals(billingAddressLine1, other.billingAddressLine1)
                && Objects.equals(billingAddressPhone, other.billingAddressPhone)
                && Objects.equals(paymentDetails, other.paymentDetails);
    }

    /**
     * Hashes the same eleven fields that equals compares, so equal bookings always give equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, status, checked, items, from, to, billingName, billingAddressLine1,
                billingAddressPhone, totalAmount, paymentDetails);
    }
}
