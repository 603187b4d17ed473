package models;

import java.io.Serializable;
import java.util.Objects;

/**
 * One payment made on a booking; the amount comes as text.
 */
public class PaymentDetails implements Serializable {
    /**
     * Kept and compared as text, so "500" and "500.0" are unequal payments.
     */
    String amount;

    public String getAmount() {
        return amount;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PaymentDetails && Objects.equals(amount, ((PaymentDetails) o).amount);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(amount);
    }
}
