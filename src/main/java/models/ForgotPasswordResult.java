package models;

/**
 * Reply of assignAutoPassword: a status, and why where it failed.
 */
public class ForgotPasswordResult {
    String status;
    /**
     * The failure reason. ForgotTest expects it in the toast "Error : no vendor with that email".
     */
    String error;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
