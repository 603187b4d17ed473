/*
 * Holds the service base address as a public static string that other code can reassign.
 */
package applicationConstants;

public class Urls {
    public static String BASEURL = "http://api.vendor-service.example/vendor/";
}
