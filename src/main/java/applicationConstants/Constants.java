/*
 * Gathers app-wide helpers that share static state. init records the default display size and
 * creates the ProgressDialog that showDialog and dismissDialog then use, so init has to run first.
 * The preference helpers read and write strings in the default SharedPreferences under the key
 * constants declared here, and resetPrefs wipes them all. The class also offers a short toast, a
 * check for an active network and a test of whether a timestamp is now or past.
 */
package applicationConstants;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

public class Constants {
    public static int width;
    public static int height;
    /**
     * Bound to the context given to init. showDialog and dismissDialog throw NullPointerException
     * if init has not run.
     */
    public static ProgressDialog pd;

    public static void init(Context con) {
        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getWidth and getHeight give the default display's size in pixels as it is when init
        // runs.
        width = display.getWidth();
        height = display.getHeight();
        pd = new ProgressDialog(con);
    }

    public static void showToast(Context con, String str) {
        Toast.makeText(con, str, Toast.LENGTH_SHORT).show();
    }

    public static boolean isDone(long bookDate) {

        long currentTime = System.currentTimeMillis();
        Log.i("Time", " current: " + currentTime + " given : " + bookDate);
        // The test is inclusive: a booking time equal to the current millisecond already counts as
        // done.
        if(bookDate <= currentTime) return true;
        return false;
    }

    public static String SENT_TOKEN_TO_SERVER = "token sent";
    public static String REGISTRATION_COMPLETE = "registration complete";
    public static String AMOUNTTOBECOLLECTED = "amounttobecollected";
    /**
     * The key text differs from the field name, so values are stored under "driverId".
     */
    public static String VENDORID = "driverId";

    public static String DRIVERNAME = "name";
    public static String DRIVERMOBILENO = "mobile";
    public static String REGISTERED = "registered";

    public static String GCMTOKEN = "token";

    public static String OTPCODE = "otpcode";
    public static String OTPCONFIRMED = "otpconfirmed";
    public static String BOOKINGSTATUS = "bookingstatus";
    public static String TRIPINITIATORFLAG = "initiatorflag";

    public static String FATHERNAME = "fathername";
    public static String DOB = "dob";
    public static String ADDERESS = "address";
    public static String LICENSENO = "licenseno";
    public static String VEHICLEID = "vehicleid";
    public static String RATING = "rating";

    public static String LOGIN = "log";

    public static void setPreferences(Context con, String key, String val) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);
        SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, val);
        // commit writes synchronously before returning, so a following getPreferences sees the new
        // value.
        prefsEditor.commit();
    }

    public static String getPreferences(Context con, String key) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);
        String val = appSharedPrefs.getString(key, "");
        // A missing key and a stored empty string both come back as null, so callers need only
        // check for null.
        if (TextUtils.isEmpty(val))
            val = null;
        return val;
    }

    public static void showDialog() {
        pd.setMessage("loading");
        pd.show();
        // The back action can cancel the dialog, but a touch outside it cannot.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
    }

    public static void dismissDialog() {
        pd.dismiss();
    }

    public static boolean isNetworkConnected(Context con) {
        ConnectivityManager connMgr = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isValid = false;
        // The result depends only on whether an active network is reported.
        if (networkInfo != null) {
            isValid = true;
        }
        return isValid;
    }

    public static void resetPrefs(Context con) {
        SharedPreferences appSharedPrefs = PreferenceManager.getDefaultSharedPreferences(con);
        // Clears every key in the default preferences, including the vendor id and any other value
        // setPreferences wrote.
        appSharedPrefs.edit().clear().commit();
        Log.i("Logout", "preferences cleared");
    }

}
