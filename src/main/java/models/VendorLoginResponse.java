/*
 * Read-only shape of a vendor login reply: a Vendor result, plus status and error text.
 */
package models;

public class VendorLoginResponse {
    Vendor result;
    String status;
    String error;

    public Vendor getResult() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
