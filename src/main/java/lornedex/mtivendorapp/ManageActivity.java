/*
 * Shows the managebooking_activity layout; it holds no state, listeners or network calls.
 */
package lornedex.mtivendorapp;

import android.app.Activity;
import android.os.Bundle;

public class ManageActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managebooking_activity);
    }
}
