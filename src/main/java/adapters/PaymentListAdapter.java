/*
 * Shows vendor payment records in a list view, one row per payment, reusing rows through a view
 * holder kept in each row's tag. Each bind fills the booking id, route, dates, vehicle, status and
 * amounts from the payment at that position. The net payable is the net vendor amount minus the
 * amount already paid when that difference is positive, and "N/A" otherwise. Through nullCheck,
 * missing text values show as "0".
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import applicationConstants.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import models.VendorPayment;

import lornedex.mtivendorapp.R;

public class PaymentListAdapter extends BaseAdapter {

	private ArrayList<VendorPayment> list;
	private LayoutInflater inflater = null;
	private final Context mContext;
	String vendorId;
	
	Activity activity;

	public PaymentListAdapter(Context context, ArrayList<VendorPayment> data,  Activity activity) {
		this.mContext = context;
		this.list = data;
		this.activity = activity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vendorId = Constants.getPreferences(mContext, Constants.VENDORID);
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public VendorPayment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	 /**
	  * Caches the child views so a recycled row skips the findViewById calls.
	  */
	 static class ViewHolder {
	        TextView bookingId, fromCity, toCity, fromDate, toDate,netVendorAmount,  netPayable, paidAmount, createdDate,status;
	    	TextView  vehicleNo,vehicleType;
			LinearLayout parent;
	    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		

		// Views are recycled, so each field below must be set on every bind. A missing to-date
		// shows empty.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.paymentlist_item, null);
			holder = new ViewHolder();
			holder.bookingId = (TextView) vi.findViewById(R.id.bookingid);
			holder.fromCity = (TextView) vi.findViewById(R.id.fromcity);
			holder.toCity = (TextView) vi.findViewById(R.id.tocity);
			holder.fromDate = (TextView) vi.findViewById(R.id.fromdate);
			holder.toDate = (TextView) vi.findViewById(R.id.todate);
			holder.vehicleNo = (TextView) vi.findViewById(R.id.vehicleno);
			holder.vehicleType = (TextView) vi.findViewById(R.id.vehicletype);
			holder.status=(TextView) vi.findViewById(R.id.status);
			holder.netVendorAmount=(TextView) vi.findViewById(R.id.netvendoramount);
			holder.paidAmount=(TextView) vi.findViewById(R.id.grossamount);
			holder.netPayable=(TextView) vi.findViewById(R.id.netpayableamount);
			holder.createdDate=(TextView) vi.findViewById(R.id.createddate);
			
			Log.i("Call", "Status: " + list.get(position).getStatus());
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		// Fields are filled only for a non-null payment entry.
		if(list.get(position)!=null){
			
		holder.bookingId.setText("BookingId:" + list.get(position).getBooking());
		holder.fromCity.setText(list.get(position).getFrom_city());
		holder.toCity.setText(list.get(position).getTo_city());
		// Dates are shown as dd-MM-yy in UTC.
		holder.fromDate.setText(nullCheck(getDate(list.get(position).getFrom_date())));
		if(list.get(position).getTo_date()!=null){
			holder.toDate.setText(nullCheck(getDate(list.get(position).getTo_date())));
		}else{
			holder.toDate.setText("");
		}
		holder.vehicleNo.setText(nullCheck(list.get(position).getTaxi_no()));
		holder.vehicleType.setText(nullCheck(list.get(position).getCategory()));
		holder.status.setText(nullCheck(list.get(position).getStatus()));
		// A null amount concatenates to the text "null", which nullCheck turns into "0".
		holder.netVendorAmount.setText(nullCheck(String.valueOf(list.get(position).getNet_vendor_amount()+"")));
		
		// Both amounts are cut to ints before subtracting, dropping any fraction. For example, net
		// 1200 and paid 1000 show "200", while paid 1200 shows "N/A". With no payment amount, the
		// full net amount is shown as it is, and with no net amount the row shows "N/A".
		if(list.get(position).getNet_vendor_amount()!=null){
			if(list.get(position).getVendor_payment_amount()!=null){
				
			
				if((list.get(position).getNet_vendor_amount().intValue()-list.get(position).getVendor_payment_amount().intValue())>0){
					holder.netPayable.setText((list.get(position).getNet_vendor_amount().intValue()-list.get(position).getVendor_payment_amount().intValue())+"");
				}else{
					holder.netPayable.setText("N/A");
				}
			}else{
				holder.netPayable.setText(list.get(position).getNet_vendor_amount()+"");
			}
		}else{
			holder.netPayable.setText("N/A");
		}
		// String.valueOf on a null amount gives "null", which shows as "0".
		holder.paidAmount.setText(nullCheck(String.valueOf(list.get(position).getVendor_payment_amount())));
		holder.createdDate.setText(nullCheck(getDate(list.get(position).getCreated_date())));
		}
		
		

		return vi;
	}
	
	
	/**
	 * Formats epoch milliseconds as day-month-two-digit-year in UTC, e.g. 0 gives "01-01-70".
	 */
	public String getDate(long milliSeconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliSeconds);
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(calendar.getTime());
	}

	/**
	 * ACTION_CALL dials directly and needs the call-phone permission to be granted.
	 */
	public void makeCall(String num) {
		String uri = "tel:" + num;
		Intent mIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
		mContext.startActivity(mIntent);

	}

	/**
	 * Four-digit-year form of getDate, also in UTC, with the result logged.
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
	 * Uses the device's default time zone, unlike the UTC formatters above.
	 */
	private String getTime(long time) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(time);
		String date = DateFormat.format("dd-MM-yyyy", cal).toString();
		Log.i("DDD", "getTime: " + date);
		return date;

	}

	/**
	 * Missing values show as "0" here, including null, empty and the literal text "null".
	 */
	public String nullCheck(String param) {
		if (param == null || param.isEmpty() || param.equals("null")) {
			return "0";
		} else {
			return param;
		}
	}

	

}
