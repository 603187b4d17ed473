/*
 * Collects an email address and, once it passes a light check, asks the server's
 * assignAutoPassword endpoint to send a new password; a success reply goes back to LoginActivity.
 * The click handler validates the input and calls sendEmail, which shows the shared progress
 * dialog from Constants and queues the request on the application-wide Volley queue.
 */
package lornedex.mtivendorapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import applicationConstants.Constants;
import applicationConstants.Urls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import models.ForgotPasswordResult;
import models.GsonRequest;

public class ForgotActivity extends Activity {
	EditText forgotEt;
	ImageView next_bt;
	String emailId;
	private RequestQueue queue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword_activity);
		forgotEt = (EditText)findViewById(R.id.forgot_et);
		next_bt = (ImageView)findViewById(R.id.done_bt);
		next_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailId = forgotEt.getText().toString();
				if((!emailId.isEmpty()) && (emailId.contains("@")) && (emailId.contains(".com"))){
					sendEmail();
				}else{
					Constants.showToast(ForgotActivity.this,"please enter a valid emailId");
				}
			}
		});
	}

	/**
	 * Reads emailId as the click handler stored it. The dialog shown here is dismissed on success,
	 * on an "error" status and on a network failure, and an "error" status shows the server's own
	 * error text. Each attempt waits up to 200 s, with at most two retries.
	 */
	private void sendEmail(){
		Constants.showDialog();
		queue = ((GlobalState) getApplicationContext()).getRequestQueue();
		Map<String,String> params = new HashMap<String,String>();
		params.put("email",emailId);
		// The current time in milliseconds makes each request's parameters differ.
		params.put("rand",String.valueOf(System.currentTimeMillis()));
		final GsonRequest<ForgotPasswordResult> gsonRequest = new GsonRequest<ForgotPasswordResult>(Urls.BASEURL+"assignAutoPassword",params, ForgotPasswordResult.class, new Response.Listener<ForgotPasswordResult>() {
			@Override
			public void onResponse(ForgotPasswordResult response) {
				if(response.getStatus().equalsIgnoreCase("success")){
					Constants.showToast(ForgotActivity.this,"Request has been sent successfully");
					Constants.dismissDialog();
					startActivity(new Intent(ForgotActivity.this,LoginActivity.class));
					finish();
				}else if (response.getStatus().equalsIgnoreCase("error")){
					Constants.dismissDialog();
					Constants.showToast(ForgotActivity.this,"Error : "+response.getError());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Constants.dismissDialog();
				Log.i("Volley","error: "+error.getMessage());
				Toast.makeText(ForgotActivity.this,"something went wrong please try again ",Toast.LENGTH_LONG).show();
			}
		});
		// The retry policy is set before the request is queued, so a dispatcher thread that
		// takes it at once already reads this policy.
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 2,
                1.0f));
		queue.add(gsonRequest);
	}
}
