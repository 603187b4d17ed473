/*
 * Holds two fixed string keys whose text differs from the same-named fields in Constants.
 */
package applicationConstants;

public class QuickstartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

}
