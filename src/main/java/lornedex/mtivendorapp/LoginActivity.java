/*
 * Signs a vendor in, or skips straight to ParentActivity when the stored LOGIN preference already
 * reads "loggedIn". On a login tap, the form is checked in order: network, then username, then
 * password. It then posts the credentials as a GsonRequest on the app-wide Volley queue held by
 * GlobalState. A "success" reply stores the vendor id and the "loggedIn" flag, so the next launch
 * skips this form. An "error" reply or a Volley failure dismisses the progress dialog and shows a
 * toast. ParentActivity's Logout writes "loggedOut" to the same key, which sends the user back to
 * this form.
 */
package lornedex.mtivendorapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import applicationConstants.Constants;
import applicationConstants.Urls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import customviews.DetailsTextView;

import java.util.HashMap;
import java.util.Map;

import models.GsonRequest;
import models.VendorLoginResponse;

public class LoginActivity extends Activity {
    private RequestQueue queue;
    EditText usernameEt, passwordEt;
    String username, password;
    RelativeLayout login_bt;
    DetailsTextView forgotPassTv;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_fragment);
        // Runs before any other Constants call in this activity, including the preference reads
        // and the progress dialog below.
        Constants.init(this);
        usernameEt=(EditText)findViewById(R.id.username_et);
        passwordEt=(EditText)findViewById(R.id.password_et);
        forgotPassTv=(DetailsTextView)findViewById(R.id.forgotpass_bt);
        forgotPassTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotActivity.class));

            }
        });
        login_bt=(RelativeLayout) findViewById(R.id.login_bt);
        // The null check comes first because equals is called on the returned value. Any other
        // value, including the "loggedOut" written by ParentActivity, falls through and leaves the
        // form on screen.
        if (Constants.getPreferences(this, Constants.LOGIN)!=null && Constants.getPreferences(this, Constants.LOGIN).equals("loggedIn")){
            startActivity(new Intent(LoginActivity.this, ParentActivity.class));
            // finish() keeps the login screen out of the back stack. A back press from
            // ParentActivity therefore cannot return here.
            finish();
        }
        login_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read only at tap time, so they hold whatever was typed at the
                // last tap. The checks below are nested, so only the first failing one shows a
                // toast. For example, being offline with both fields empty shows just "Not
                // connected to Internet".
                username=usernameEt.getText().toString();
                password=passwordEt.getText().toString();
                Log.i("sid","username: "+" password: ");
                if(Constants.isNetworkConnected(LoginActivity.this)) {
                    if (!username.isEmpty()) {
                        if (!password.isEmpty()) {
                            Constants.showDialog();
                            // Every click sends through the app's one request queue, and the
                            // dialog is not blocked, so repeated taps can send parallel logins.
                            queue = ((GlobalState) getApplicationContext()).getRequestQueue();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("email", username);
                            params.put("passphrase", password);
                            // The current time in milliseconds is added, so two logins with the
                            // same credentials still send different parameter sets.
                            params.put("rand", String.valueOf(System.currentTimeMillis()));

                            // The endpoint is Urls.BASEURL with "login" appended directly, with no
                            // separator added. The reply is parsed into VendorLoginResponse.
                            GsonRequest<VendorLoginResponse> gsonRequest = new GsonRequest<VendorLoginResponse>(Urls.BASEURL+"login", params,
                                    VendorLoginResponse.class, new Response.Listener<VendorLoginResponse>() {
                                @Override
                                public void onResponse(VendorLoginResponse response) {
                                    // The status is compared case-insensitively, so "SUCCESS" and
                                    // "success" take the same branch.
                                    if (response.getStatus().equalsIgnoreCase("success")) {
                                        // The vendor id is stored as a string under VENDORID
                                        // before the login flag is set, and both are written
                                        // before the activity switches.
                                        Constants.setPreferences(LoginActivity.this,Constants.VENDORID,String.valueOf(response.getResult().getVendorId()));
                                        Constants.setPreferences(LoginActivity.this, Constants.LOGIN,"loggedIn");
                                        Toast.makeText(LoginActivity.this,""+response.getResult().getName(),Toast.LENGTH_SHORT).show();
                                        Log.i("Login","driver id: "+response.getResult().getVendorId());
                                        Constants.dismissDialog();
                                        startActivity(new Intent(LoginActivity.this, ParentActivity.class));
                                        finish();
                                    } else if (response.getStatus().equalsIgnoreCase("error")) {
                                        Constants.dismissDialog();
                                        Constants.showToast(LoginActivity.this, "Error : "+response.getError());

                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // This runs for any Volley failure, including a timeout once
                                    // the retries set below are used up. The dialog is dismissed
                                    // before the toast.
                                    Constants.dismissDialog();
                                    Log.i("Volley","error: "+error.getMessage());
                                    Toast.makeText(LoginActivity.this,"something went wrong please try again ",Toast.LENGTH_LONG).show();

                                }
                            }
                            );
                            // The policy is set before add(), so the request never runs without
                            // it: a 200000 ms (200 s) initial timeout, 2 retries, and a backoff
                            // multiplier of 1 that keeps each retry at the same timeout.
                            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 2, 1f));
                            queue.add(gsonRequest);
                        }
                        else
                        {
                            Constants.showToast(LoginActivity.this,"Please enter password");
                        }
                    }
                    else
                    {
                        Constants.showToast(LoginActivity.this, "Please enter a valid UserName");
                    }
                }

                else{
                    Constants.showToast(LoginActivity.this,"Not connected to Internet");

                }
            }
        });

    }
}
