/*
 * Binds a list of bookings to list-view rows, one row per booking, reusing inflated rows through a
 * view holder kept in each row's tag. For each row it picks this vendor's item from the booking,
 * sums the recorded payments to show what is left to collect, and shows or hides the call, confirm
 * and assign buttons by status. Confirm posts a reconfirmation through the app's request queue
 * and, on a success status, removes that row from the backing list and refreshes. Assign passes
 * the booking to the taxi-assignment screen and finishes the host activity. Click handlers capture
 * the row position at bind time and later index the same list with it.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import applicationConstants.Constants;
import applicationConstants.Urls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import models.BookingResult;
import models.GsonRequest;
import models.Item;
import models.PaymentDetails;
import models.ReconfirmBookingResult;

import lornedex.mtivendorapp.AssignTaxiActivity;
import lornedex.mtivendorapp.GlobalState;
import lornedex.mtivendorapp.R;

public class BookingListAdapter extends BaseAdapter {

	private ArrayList<BookingResult> list;
	private LayoutInflater inflater = null;
	private final Context mContext;
	/**
	 * Holds the most recent reconfirmation request; each confirm click replaces it.
	 */
	GsonRequest<ReconfirmBookingResult> gsonRequest = null;
	/**
	 * Read once from preferences in the constructor and compared as text with each item's vendor
	 * id during binding.
	 */
	String vendorId;
	private RequestQueue queue;
	/**
	 * Shared by every getView call and overwritten at the start of each, so it is only meaningful
	 * while one row is being bound.
	 */
	Item item;
	Activity activity;

	public BookingListAdapter(Context context, ArrayList<BookingResult> data,
			Activity activity) {
		this.mContext = context;
		setData(data);
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vendorId = Constants.getPreferences(mContext, Constants.VENDORID);

	}

	/**
	 * This keeps the caller's list as the backing list and deduplicates it by id in place: the
	 * first row of each id is kept, and the kept rows stay in their incoming order, so the
	 * caller's own reference sees the deduplicated contents too. The constructor runs it as well.
	 * It does not call notifyDataSetChanged itself.
	 */
	public void setData(ArrayList<BookingResult> bookings) {
		list = bookings;
		Set<Integer> uniqueValues = new HashSet<Integer>();

		for (Iterator<BookingResult> it = list.iterator(); it.hasNext();) {
			if (!uniqueValues.add(it.next().getId())) it.remove();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BookingResult getItem(int position) {
		return list.get(position);
	}

	/**
	 * The row id is the position, not the booking id, so ids shift once a confirmed row is
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Caches the looked-up child views so a recycled row skips the findViewById calls.
	  */
	 static class ViewHolder {
	        TextView bookingId, fromCity, toCity, fromDate, toDate, cusName, cusAddress, vehicleNo,
	       cash,bookingStatus, vehicleType,driverName;
	    	ImageView confirmbt,assignBt,call_bt;
	    	public TextView  triptype;
			LinearLayout parent;
	    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// The item field takes the last entry in this booking whose vendor id, as text, equals the
		// stored vendor id. If no entry matches, it is null and the item's fields show empty.
		item = null;
		ArrayList<Item> items = list.get(position).getItems();
		for (Iterator<Item> iterator = items.iterator(); iterator.hasNext();) {
			Item itemObj = iterator.next();
			if (itemObj != null && itemObj.getVendor() != null)
				if (String.valueOf(itemObj.getVendor().getVendorId()).equals(
						vendorId)) {
					item = itemObj;
				}
		}
		// Amount left to collect is the total minus every non-null payment amount, e.g. total 1500
		// with payments "500" and "250" gives 750. Amounts are strings parsed by Double.valueOf,
		// so a non-numeric amount throws NumberFormatException.
		double totalAmount = list.get(position).getTotalAmount();
		double amoutPaid = 0.0;
		for (Iterator<PaymentDetails> iterator2 = list.get(position).getPaymentDetails()
				.iterator(); iterator2.hasNext();) {
			PaymentDetails paymentDetails = iterator2.next();
			Log.i("Payment", " amount: " + paymentDetails.getAmount());
			if (paymentDetails != null && paymentDetails.getAmount() != null) {
				amoutPaid += Double.valueOf(paymentDetails.getAmount());
				Log.i("Payment", " amount: " + paymentDetails.getAmount());
			}
		}
		// Goes negative when the payments add up to more than the total.
		double amountToBeCollected = totalAmount - amoutPaid;

		// A new row is inflated and its holder built only when no recycled view is passed in.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.bookinglist_item, null);
			holder = new ViewHolder();
			holder.bookingId = (TextView) vi.findViewById(R.id.bookingid);
			holder.fromCity = (TextView) vi.findViewById(R.id.fromcity);
			holder.toCity = (TextView) vi.findViewById(R.id.tocity);
			holder.fromDate = (TextView) vi.findViewById(R.id.fromdate);
			holder.toDate = (TextView) vi.findViewById(R.id.todate);
			holder.cusName = (TextView) vi.findViewById(R.id.cusname);
			holder.cusAddress = (TextView) vi.findViewById(R.id.cusaddress);
			holder.vehicleNo = (TextView) vi.findViewById(R.id.vehicleno);
			holder.vehicleType = (TextView) vi.findViewById(R.id.vehicletype);
			holder.driverName = (TextView) vi.findViewById(R.id.drivername);
			holder.triptype = (TextView) vi.findViewById(R.id.status);
			holder.bookingStatus = (TextView) vi
					.findViewById(R.id.bookingstatus);
			holder.confirmbt = (ImageView) vi.findViewById(R.id.confirm_bt);
			holder.assignBt = (ImageView) vi.findViewById(R.id.assign_bt);
			holder.cash = (TextView) vi.findViewById(R.id.cash);
			holder.call_bt = (ImageView) vi.findViewById(R.id.call_bt);
			Log.i("Call",
					"BookingId: " + list.get(position).getId() + " Status: "
							+ list.get(position).getStatus());
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// Listeners are set again on every bind so the captured position matches the booking now
		// shown in this row. The call starts only for a non-empty phone number.
		holder.call_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String num = list.get(position).getBillingAddressPhone();
				if (!num.isEmpty()) {
					makeCall(num);
				}

			}
		});

		// CLOSED and CANCELLED bookings hide all three buttons. Other bookings show them all
		// except confirm, which is hidden once the booking is checked. Both branches set every
		// button, so a recycled row never keeps the visibility of its earlier booking.
		if (list.get(position).getStatus().equals("CLOSED")
				|| list.get(position).getStatus().equals("CANCELLED")) {
			holder.assignBt.setVisibility(View.GONE);
			holder.confirmbt.setVisibility(View.GONE);
			holder.call_bt.setVisibility(View.GONE);
			Log.i("sid", "status: " + list.get(position).getStatus());

		} else {
			holder.assignBt.setVisibility(View.VISIBLE);
			holder.confirmbt.setVisibility(View.VISIBLE);
			holder.call_bt.setVisibility(View.VISIBLE);
			if (list.get(position).isChecked()) {
				holder.confirmbt.setVisibility(View.GONE);
			} else {
				holder.confirmbt.setVisibility(View.VISIBLE);
			}
			Log.i("sid", "status: " + list.get(position).getStatus());
		}

		holder.confirmbt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("nik", "cinfirm Clicked position: " + position);
				// The first argument is not used by reconfirmBooking, which reads the vendor id
				// from preferences instead.
				reconfirmBooking("46", list.get(position).getId() + "", position);
			}

		});

		// Assign needs the full booking on the next screen, so the whole object goes into the
		// intent.
		holder.assignBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("sid", "assign Clicked position: " + position);
				Intent assignIntent = new Intent(mContext,
						AssignTaxiActivity.class);
				Bundle mBundle = new Bundle();
				// BookingResult is Serializable, so the bundle carries it whole. This activity
				// finishes right after starting the assign screen.
				mBundle.putSerializable("BookingResult",
						list.get(position));
				assignIntent.putExtras(mBundle);
				mContext.startActivity(assignIntent);
				activity.finish();
			}
		});

		// The booking id always shows, prefixed with "BookingId:".
		holder.bookingId.setText("BookingId:" + list.get(position).getId());
		// Places are comma-separated and the second part is shown when there is one, otherwise the
		// whole text, e.g. "12 Main St, Pune, MH" shows " Pune" with its leading space. The
		// to-place is split only when the from-place is present.
		if (list.get(position).getFrom() != null) {
			String[] splitFromArray = list.get(position).getFrom().split(",");
			String[] splitTOArray = list.get(position).getTo().split(",");
			if (splitFromArray.length > 1) {
				holder.fromCity.setText(splitFromArray[1]);
			} else {
				holder.fromCity.setText(splitFromArray[0]);
			}

			if (splitTOArray.length > 1) {
				holder.toCity.setText(splitTOArray[1]);
			} else {
				holder.toCity.setText(splitTOArray[0]);
			}
		}

		

		
		// Without an item, or without a driver, those fields are emptied, so a recycled row keeps
		// nothing of an older booking.
		holder.fromDate.setText(item == null ? "" : nullCheck(getDate(item.getFromDate())));

		holder.toDate.setText(item == null ? "" : nullCheck(getDate(item.getToDate())));

		// Billing name and address pass through nullCheck, so a missing value shows as empty text.
		holder.cusName.setText(nullCheck(list.get(position).getBillingName()));
		holder.cusAddress
				.setText(nullCheck(list.get(position).getBillingAddressLine1()));
		if (item != null && item.getDriver() != null) {
			holder.driverName.setText(nullCheck(item.getDriver().getName()));
		} else {
			holder.driverName.setText("");
		}
		holder.vehicleNo.setText(item == null ? "" : nullCheck(item.getTaxiNo()));
		holder.vehicleType.setText(item == null ? "" : nullCheck(item.getCategory()));
		holder.triptype.setText(item == null ? "" : nullCheck(item.getTripType()));
		// The amount shows as the double's own text, e.g. 750 becomes "750.0".
		holder.cash.setText(nullCheck(amountToBeCollected + ""));
		holder.bookingStatus
				.setText(nullCheck(list.get(position).getStatus() + ""));

		return vi;
	}

	/**
	 * Formats epoch milliseconds as day-month-two-digit-year in UTC, e.g. 0 gives "01-01-70"; the
	 * Calendar only wraps the instant.
	 */
	public String getDate(long milliSeconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(calendar.getTime());
	}

	/**
	 * ACTION_CALL dials directly, so it needs the call-phone permission. Without it, startActivity
	 * throws, and the number goes to the dialer instead.
	 */
	public void makeCall(String num) {
		String uri = "tel:" + num;
		Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
		try {
			mContext.startActivity(mIntent);
		} catch (SecurityException e) {
			mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
		}

	}

	/**
	 * Same as getDate but with a four-digit year, e.g. 0 gives "01-01-1970", and the result is
	 * logged.
	 */
	public String getDates(long milliSeconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		Log.i("DDD", "Time: " + formatter.format(calendar.getTime()));
		return formatter.format(calendar.getTime());

	}

	/**
	 * Formats in the device's default time zone rather than UTC, so near midnight the same instant
	 * can give a different day than getDates.
	 */
	private String getTime(long time) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(time);
		String date = DateFormat.format("dd-MM-yyyy", cal).toString();
		Log.i("DDD", "getTime: " + date);
		return date;

	}

	/**
	 * Maps null, empty and the literal text "null" to empty text. The literal case covers values
	 * built by concatenating a possibly null object, as with the status shown above.
	 */
	public String nullCheck(String param) {
		if (param == null || param.isEmpty() || param.equals("null")) {
			return "";
		} else {
			return param;
		}
	}

	/**
	 * Shows the progress dialog, then sends the stored vendor id, the booking id and a "rand"
	 * value taken from the current time, so each request's parameters differ. The dialog is
	 * dismissed in both the success and error listeners.
	 */
	public void reconfirmBooking(String vendorId, final String bookingId,
			final int pos) {
		Constants.showDialog();
		// Each call goes through the app's one request queue.
		queue = ((GlobalState) mContext.getApplicationContext()).getRequestQueue();
		Map<String, String> params = new HashMap<String, String>();
		params.put("vendorId",
				Constants.getPreferences(mContext, Constants.VENDORID));
		params.put("rand", String.valueOf(System.currentTimeMillis()));
		params.put("bookingId", bookingId);

		Log.i("nik",
				"VendorId: "
						+ Constants.getPreferences(mContext, Constants.VENDORID));
		Log.i("nik", "reconfirmBooking id: " + bookingId);
		Log.i("nik", " " + Urls.BASEURL + "reconfirmBooking");

		// GsonRequest turns the response into a ReconfirmBookingResult, which is handed to the
		// listener below.
		gsonRequest = new GsonRequest<ReconfirmBookingResult>(Urls.BASEURL
				+ "reconfirmBooking", params, ReconfirmBookingResult.class,
				new Response.Listener<ReconfirmBookingResult>() {
					@Override
					public void onResponse(ReconfirmBookingResult response) {

						Log.i("Booking", "BookingId: " + response);
						// The status is compared with "success" ignoring case; any other status
						// keeps the row and asks the user to retry.
						if (response.getStatus().equalsIgnoreCase("success")) {
							Log.i("nik",
									"reconfirmBooking success: "
											+ response.getResult());
							// Removes the index captured when the row was bound, then notifies the
							// list view so the rows below move up.
							list.remove(pos);
							notifyDataSetChanged();
							notifyDataSetInvalidated();
							Constants.dismissDialog();
						} else {
							Constants.dismissDialog();
							Toast.makeText(mContext, "please retry ",
									Toast.LENGTH_LONG).show();

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the row stays and the user is asked to retry.
						Constants.dismissDialog();
						Toast.makeText(mContext, "please retry ",
								Toast.LENGTH_LONG).show();

					}
				});
		// Set the timeout in milliseconds
		gsonRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000,
				2,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// 2 * 60 * 1000 is a 120000 ms timeout per attempt, with up to 2 retries. Caching is off
		// so every confirm reaches the server.
		gsonRequest.setShouldCache(false);
		queue.add(gsonRequest);

	}
}
