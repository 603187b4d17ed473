package models;

import java.util.ArrayList;

/**
 * Reply of vendorPayments.
 */
public class VendorPaymentResult {
    /**
     * Null when the reply has no result field, since nothing here sets a default.
     */
    ArrayList<VendorPayment> result;
    String status;

    public ArrayList<VendorPayment> getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }
}
