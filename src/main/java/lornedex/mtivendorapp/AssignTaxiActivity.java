/*
 * Lets a vendor pick or change the taxi and driver for their part of a booking passed in the
 * starting intent, then sends the choice to the server. onCreate finds the booking item whose
 * vendor id matches the stored one, prefills the vehicle, driver and phone from it, and wires two
 * search fields: each edit sends a server search, and each reply rebuilds that field's suggestion
 * adapter. Picking a suggestion updates the selected values, and the submit button posts them
 * through submitDriver, whose success reply returns to ParentActivity. All three requests share
 * the application-wide Volley queue and the progress dialog in Constants.
 */
package lornedex.mtivendorapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import applicationConstants.Constants;
import applicationConstants.Urls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import customviews.DetailsTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.BookingResult;
import models.Driver;
import models.DriverResult;
import models.GsonRequest;
import models.Item;
import models.Vehicle;
import models.VehicleResult;

public class AssignTaxiActivity extends Activity {
	/**
	 * Suggestion strings in the form regNumber,category; each vehicle search reply clears and
	 * refills it before it is handed to a new ArrayAdapter.
	 */
	ArrayList<String> vehicles = new ArrayList<String>();
	/**
	 * Name, phone and id of each driver from the latest driver search; MyAdapter works on its own
	 * copy of this list.
	 */
	ArrayList<Guy> drivers = new ArrayList<Guy>();
	AutoCompleteTextView vehicleATV;
	AutoCompleteTextView driverATV;
	TextView driverMobile;
	/**
	 * The booking item this vendor owns; when several items carry this vendor's id, the loop in
	 * onCreate keeps the last one.
	 */
	private Item item;
	private GsonRequest<VehicleResult> gsonVehicleRequest;
	private GsonRequest<DriverResult> gsonDriverRequest;
	private RequestQueue queue;
	String vendorId;
	BookingResult bookingResult;
	DetailsTextView fromCity, toCity, cusName, cusAddress;
	ImageView call_bt;
	String customerPhone;
	ArrayList<Driver> driverlist;
	Integer driverId = 0;
	/**
	 * Values that submitDriver sends; they are prefilled from the item and replaced when a
	 * suggestion is picked, and the submit button requires all three to be non-null and non-empty.
	 */
	String selectedDriver, selectedVehicle, driverPhone;
	RelativeLayout submitBt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assigntaxi_activity);
		Constants.init(this);
		vendorId = Constants.getPreferences(AssignTaxiActivity.this,
				Constants.VENDORID);
		bookingResult = (BookingResult) getIntent().getSerializableExtra(
				"BookingResult");
		ArrayList<Item> itemList = bookingResult.getItems();
		// Items without a driver are skipped, and the vendor id is compared as text because the
		// preference value is a string.
		for (Item item : itemList) {
			if (item != null) {
				if (item.getDriver() != null) {
					if (String.valueOf(item.getVendor().getVendorId()).equals(
							vendorId)) {
						this.item = item;
					}
				}
			}
		}
		this.driverId = this.item.getDriver().getDriverId();
		fromCity = (DetailsTextView) findViewById(R.id.fromcity);
		toCity = (DetailsTextView) findViewById(R.id.tocity);
		cusName = (DetailsTextView) findViewById(R.id.cusname);
		cusAddress = (DetailsTextView) findViewById(R.id.cusaddress);
		call_bt = (ImageView) findViewById(R.id.call_bt);
		call_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String num = bookingResult.getBillingAddressPhone();
				if (!num.isEmpty()) {
					makeCall(num);
				}
			}
		});
		setDetails();
		submitBt = (RelativeLayout) findViewById(R.id.submit_bt);
		submitBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("sid", "selectedDriver: " + selectedDriver
						+ " selectedVehicle: " + selectedVehicle
						+ " driverPhone: " + driverPhone
						+ " driverId " + driverId);
				if ((selectedDriver != null) && (selectedVehicle != null)
						&& (driverPhone != null)) {
					if (!selectedDriver.isEmpty() && !selectedVehicle.isEmpty()
							&& !driverPhone.isEmpty()) {

						// submitDriver only queues the request, so the progress dialog appears
						// straight after and is closed later by the reply handlers.
						submitDriver();
						Constants.showDialog();
					} else {
						Constants.showToast(AssignTaxiActivity.this,
								"please select all the details");
					}
				} else {
					Constants.showToast(AssignTaxiActivity.this,
							"please select all the details");
				}
			}
		});
		vehicleATV = (AutoCompleteTextView) findViewById(R.id.vehiclelist);
		// The prefilled text is set before the watcher is attached, so showing the current taxi
		// does not start a search.
		selectedVehicle = item.getTaxiNo();
		vehicleATV.setText(selectedVehicle);
		vehicleATV.setThreshold(1);
		vehicleATV.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke starts a new search request.
				getVehicles(s + "");
				Log.i("sid", "char: " + s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		vehicleATV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedVehicle = parent.getItemAtPosition(position).toString();
				// Suggestions read regNumber,category and only the registration part is kept; for
				// example "REG1,Sedan" becomes "REG1".
				selectedVehicle = selectedVehicle.split(",")[0];
				Log.i("sid",
						"selected vehicle: "
								+ selectedVehicle.split(",")[0]);
			}
		});
		driverATV = (AutoCompleteTextView) findViewById(R.id.driverlist);
		selectedDriver = item.getDriver().getName();
		driverATV.setText(selectedDriver);
		driverATV.setThreshold(1);
		driverATV.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				getDrivers(s + "");
				Log.i("sid", "driver char: " + s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		driverATV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// MyAdapter returns Guy objects, so the clicked position yields the whole driver
				// record, not just its text.
				Guy selected = (Guy) parent.getItemAtPosition(position);
				selectedDriver = selected.getName();
				driverPhone = selected.getNumber();
				// driverMobile is looked up further down in onCreate; this listener runs only on a
				// later user click, by which time it is set.
				driverMobile.setText(driverPhone);
				// The view first fills the field with the filter's text for the picked item, which
				// for Guy is Object.toString; this line puts the name back. It also fires the text
				// watcher, so another driver search goes out for the full name.
				driverATV.setText(selectedDriver);
			}
		});
		driverMobile = (TextView) findViewById(R.id.drivermobilelist);
		// Phone and id come from the item's current driver, so submitting an untouched form sends
		// the existing assignment again.
		driverPhone = item.getDriver().getMobile();
		driverId = item.getDriver().getDriverId();
		driverMobile.setText(driverPhone);
	}

	/**
	 * Sends the typed text with the vendor id to getVehicles. A success reply rebuilds the vehicle
	 * list and sets a new ArrayAdapter on the field, which filters the list by the text again. A
	 * failed status or a network error dismisses the shared dialog, while a success reply leaves
	 * the dialog alone.
	 */
	public void getVehicles(String searchString) {
		queue = ((GlobalState) getApplicationContext()).getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("vendorId", Constants.getPreferences(
				AssignTaxiActivity.this, Constants.VENDORID));
		params.put("search", searchString);
		// The current time in milliseconds makes the parameters differ on every call.
		params.put("rand", String.valueOf(System.currentTimeMillis()));
		Log.i("sid",
				"VendorId: "
						+ Constants.getPreferences(AssignTaxiActivity.this,
								Constants.VENDORID));
		Log.i("sid", " " + Urls.BASEURL + "getVehicles");
		gsonVehicleRequest = new GsonRequest<VehicleResult>(Urls.BASEURL
				+ "getVehicles", params, VehicleResult.class,
				new Response.Listener<VehicleResult>() {
					@Override
					public void onResponse(VehicleResult response) {
						if (response.getStatus().equalsIgnoreCase(
								"success")) {
							ArrayList<Vehicle> vehiclelist = response
									.getResult();
							// Clearing first leaves only this reply's vehicles, without those from
							// earlier keystrokes.
							vehicles.clear();
							for (Vehicle vehicle : vehiclelist) {
								vehicles.add(vehicle.getRegNumber()
										+ ","
										+ vehicle.getCategory());
							}
							ArrayAdapter<String> vehicleAdapter = new ArrayAdapter<String>(
									AssignTaxiActivity.this,
									android.R.layout.simple_spinner_item,
									vehicles);
							vehicleATV.setAdapter(vehicleAdapter);
							Log.i("sid",
									"vehicleList size: "
											+ vehiclelist.size());
						} else {
							Constants.dismissDialog();
							Constants
									.showToast(
											AssignTaxiActivity.this,
											"getting error from server in getting vehicles");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constants.dismissDialog();
					}
				});
		// Each attempt waits 120 s, with up to 2 retries and a backoff multiplier of 1.0, so every
		// retry keeps the 120 s timeout: at most three attempts.
		gsonVehicleRequest.setRetryPolicy(new DefaultRetryPolicy(
				120000,
				2,
				1.0f));
		// Caching is off, so every search is answered by the server and never by a stored earlier
		// reply.
		gsonVehicleRequest.setShouldCache(false);
		queue.add(gsonVehicleRequest);
	}

	/**
	 * Same flow as getVehicles, but for drivers. A success reply turns each Driver into a Guy and
	 * sets a fresh MyAdapter when there is at least one, so an empty result keeps the previous
	 * adapter. Every outcome dismisses the shared dialog.
	 */
	public void getDrivers(String searchDriver) {
		queue = ((GlobalState) getApplicationContext()).getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("vendorId", Constants.getPreferences(
				AssignTaxiActivity.this, Constants.VENDORID));
		params.put("rand", String.valueOf(System.currentTimeMillis()));
		params.put("search", searchDriver);
		Log.i("sid",
				"VendorId: "
						+ Constants.getPreferences(AssignTaxiActivity.this,
								Constants.VENDORID));
		Log.i("sid", " " + Urls.BASEURL + "getDrivers");
		gsonDriverRequest = new GsonRequest<DriverResult>(Urls.BASEURL
				+ "getDrivers", params, DriverResult.class,
				new Response.Listener<DriverResult>() {
					@Override
					public void onResponse(DriverResult response) {
						Log.i("Booking",
								"BookingId: " + response);
						if (response.getStatus().equalsIgnoreCase(
								"success")) {
							drivers.clear();
							driverlist = response.getResult();
							for (Driver driver : driverlist) {
								drivers.add(new Guy(driver.getName(),
										driver.getMobile(),driver.getDriverId()));
							}
							if(drivers.size()>0){
								driverATV.setAdapter(new MyAdapter(drivers));
							}
							Log.i("sid",
									"driverList size: "
											+ drivers.size());
							Constants.dismissDialog();
						} else {
							Constants.dismissDialog();
							Constants
									.showToast(
											AssignTaxiActivity.this,
											"getting error from server in getting drivers");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constants.dismissDialog();
					}
				});
		gsonDriverRequest.setRetryPolicy(new DefaultRetryPolicy(
				120000,
				2,
				1.0f));
		gsonDriverRequest.setShouldCache(false);
		queue.add(gsonDriverRequest);
	}

	/**
	 * Shows the part after the first comma of each place, or the whole text when there is no
	 * comma: "Area,City" gives "City", "City" gives "City", and "A,B,C" gives "B".
	 */
	public void setDetails() {
		String[] from = bookingResult.getFrom().split(",");
		String[] to = bookingResult.getTo().split(",");
		if (from.length > 1) {
			fromCity.setText(from[1]);
		} else {
			fromCity.setText(from[0]);
		}
		if (to.length > 1) {
			toCity.setText(to[1]);
		} else {
			toCity.setText(to[0]);
		}
		cusName.setText(nullCheck(bookingResult.getBillingName()));
		cusAddress.setText(nullCheck(bookingResult.getBillingAddressLine1()));
	}

	/**
	 * Maps null, empty text and the literal word null to an empty string, so a missing billing
	 * field shows blank instead of the word null.
	 */
	public String nullCheck(String text) {
		if ((text == null) || (text.isEmpty()) || (text.equals("null"))) {
			return "";
		} else {
			return text;
		}
	}

	/**
	 * Posts the selected name, taxi and phone with the booking id and item id to
	 * updateBookingTaxiDriver. Success shows a toast, opens ParentActivity and closes this screen.
	 * A failed status or a network error dismisses the dialog and shows a toast, so the vendor can
	 * press submit again.
	 */
	public void submitDriver() {
		queue = ((GlobalState) getApplicationContext()).getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("vendorId", Constants.getPreferences(
				AssignTaxiActivity.this, Constants.VENDORID));
		params.put("rand", String.valueOf(System.currentTimeMillis()));
		params.put("name",selectedDriver);
		params.put("taxi", selectedVehicle);
		params.put("phone", driverPhone);
		params.put("bookingId", String.valueOf(bookingResult.getId()));
		params.put("bookingItemId", item.getItemId());
		Log.i("sid",
				"VendorId: "
						+ Constants.getPreferences(AssignTaxiActivity.this,
								Constants.VENDORID));
		Log.i("sid", " " + Urls.BASEURL + "updateBookingTaxiDriver");
		gsonDriverRequest = new GsonRequest<DriverResult>(Urls.BASEURL
				+ "updateBookingTaxiDriver", params, DriverResult.class,
				new Response.Listener<DriverResult>() {
					@Override
					public void onResponse(DriverResult response) {
						Log.i("Booking",
								"BookingId: " + response);
						if (response.getStatus().equalsIgnoreCase(
								"success")) {
							Constants.showToast(AssignTaxiActivity.this, "Taxi assigned successfully");
							startActivity(new Intent(AssignTaxiActivity.this, ParentActivity.class));
							finish();
							Constants.dismissDialog();
						} else {
							Constants.dismissDialog();
							Constants
									.showToast(
											AssignTaxiActivity.this,
											"getting error from server in getting drivers");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Constants.dismissDialog();
						Constants.showToast(AssignTaxiActivity.this,
								"taxi not assigned, please retry");
					}
				});
		gsonDriverRequest.setRetryPolicy(new DefaultRetryPolicy(
				120000,
				2,
				1.0f));
		gsonDriverRequest.setShouldCache(false);
		queue.add(gsonDriverRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen, and ParentActivity is started explicitly as
		// the screen to land on.
		startActivity(new Intent(AssignTaxiActivity.this, ParentActivity.class));
		finish();
	}

	/**
	 * One driver suggestion, holding the display name, phone and id; getDrivers builds it from a
	 * Driver.
	 */
	private class Guy {
		private final String name;
		private final String number;
		private final Integer driverId;
		public Integer getDriverId(){
			return driverId;
		}
		public Guy(String name, String num, Integer id) {
			this.name = name;
			this.number = num;
			this.driverId = id;
		}

		public String getName() {
			return name;
		}

		public String getNumber() {
			return number;
		}
	}

	/**
	 * Adapter that shows the driver suggestions in the auto complete text view
	 */
	private class MyAdapter extends BaseAdapter implements Filterable {

		/**
		 * A copy of the drivers list as it was when the adapter was made: the filter reads it on
		 * its worker thread while a later reply clears and refills the activity's list.
		 */
		private final List<Guy> data;
		private ArrayList<Guy> suggestions = new ArrayList<Guy>();
		private Filter filter = new CustomFilter();

		public MyAdapter(List<Guy> data) {
			this.data = new ArrayList<Guy>(data);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Guy getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		/**
		 * Reuses the recycled row when one is given and otherwise inflates the platform's
		 * simple_spinner_item; the text is forced to black and shows only the driver's name.
		 */
		@Override
		public View getView(int position, View recycle, ViewGroup parent) {
			TextView text;
			if(recycle != null) {
				text = (TextView) recycle;
			} else {
				text = (TextView) getLayoutInflater().inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			text.setTextColor(Color.BLACK);
			text.setText(data.get(position).getName());
			return text;
		}

		@Override
		public Filter getFilter() {
			return filter;
		}

		private class CustomFilter extends Filter {

			/**
			 * Runs on the filter's worker thread. Keeps each driver whose name contains the typed
			 * text anywhere, ignoring case, and Pattern.quote makes characters such as a dot match
			 * literally. For "ra", "Ravi" and "Sara" match but "Kumar" does not.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				suggestions.clear();
				String cons = constraint+"";
				if (data != null && constraint != null) {
					for (int i = 0; i < data.size(); i++) {
						//check if item contains the search query as substring

						Matcher matcher = Pattern.compile(Pattern.quote(cons), Pattern.CASE_INSENSITIVE).matcher(data.get(i).getName());
						if (matcher.find()) {
							suggestions.add(data.get(i));
							Log.i("sid","filter result: "+data.get(i).getName());
						}
					}
				}

				FilterResults results = new FilterResults();
				results.values = suggestions;
				results.count = suggestions.size();

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Any match refreshes the list, and no match reports the data set as invalidated.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}

	/**
	 * ACTION_CALL dials straight away and needs the CALL_PHONE permission; without it
	 * startActivity throws a SecurityException, and the number goes to the dialer instead.
	 */
	public void makeCall(String num){
		String url = "tel:" + num;
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (SecurityException e) {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
		}
	}
}
