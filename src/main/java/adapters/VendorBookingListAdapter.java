/*
 * Backs a list view of a vendor's bookings. setData removes bookings with repeated ids, and
 * getView fills one row per booking with route, dates, customer, driver, vehicle, status and
 * amount. Each row is inflated once and its child views are cached in a ViewHolder stored as the
 * view's tag, so later binds only reset the text and the call button. Dates are shown as
 * day-month-two-digit-year in UTC, and blank or "null" strings are shown as empty. Tapping the
 * call button passes the customer phone to makeCall.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import applicationConstants.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import models.Item;
import models.VendorBooking;

import lornedex.mtivendorapp.R;

public class VendorBookingListAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private final Context mContext;
    /**
     * This is the caller's own list object. setData removes duplicates from it in place, so the
     * caller sees the shorter list too.
     */
    private ArrayList<VendorBooking> list;
    Activity activity;

    /**
     * Read once at construction under the key text "driverId". getPreferences gives null when that
     * key is missing or empty.
     */
    String vendorId;

    public VendorBookingListAdapter(Context context, ArrayList<VendorBooking> data, Activity activity) {
        mContext = context;
        list = data;
        setData(data);
        this.activity = activity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vendorId = Constants.getPreferences(mContext,Constants.VENDORID);
    }

    public void setData(ArrayList<VendorBooking> data) {
        list = data;
        // Drops bookings whose id came earlier in the list; the rest keep their order
        Set<Integer> set = new HashSet<Integer>();
        // Removal goes through the iterator, which lets the loop shrink the list while walking it;
        // calling list.remove here would throw ConcurrentModificationException. Example: ids 7, 3,
        // 7, 9 leave 7, 3, 9.
        for (Iterator<VendorBooking> it = list.iterator(); it.hasNext();) {
            if (!set.add(it.next().getId())) it.remove();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public VendorBooking getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order rather than booking ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // children are looked up once. Otherwise the holder saved as the tag is reused.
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
            // These views are hidden only when a row is first inflated, and nothing here shows
            // them again, so they stay hidden on reused rows too.
            holder.vehicleType.setVisibility(View.GONE);
            holder.vehicleTypeTv = (TextView) vi.findViewById(R.id.vehicletypetv);
            holder.vehicleTypeTv.setVisibility(View.GONE);
            holder.driverName = (TextView) vi.findViewById(R.id.drivername);
            holder.status = (TextView) vi.findViewById(R.id.status);
            holder.bookingstatus = (TextView) vi.findViewById(R.id.bookingstatus);
            holder.assignBt = (ImageView) vi.findViewById(R.id.assign_bt);
            holder.assignBt.setVisibility(View.GONE);

            holder.confirmbt = (ImageView) vi.findViewById(R.id.confirm_bt);
            holder.confirmbt.setVisibility(View.GONE);
            holder.cash = (TextView) vi.findViewById(R.id.cash);
            holder.call_bt = (ImageView) vi.findViewById(R.id.call_bt);
            holder.call_bt.setVisibility(View.GONE);
            Log.i("Call","Status: "+list.get(position).getStatus());

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
        }
        // Visibility is set in both branches because a reused row may still show the button from
        // an earlier booking.
        if (list.get(position).getCustomerAddressPhone() != null && !list.get(position).getCustomerAddressPhone().isEmpty()) {
            Log.i("nik","call : " + list.get(position).getCustomerAddressPhone());
            holder.call_bt.setVisibility(View.VISIBLE);
            // A fresh listener is attached on every bind, so a recycled button dials the booking
            // now at this position. The listener reads the phone from the list again at click
            // time.
            holder.call_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String num = list.get(position).getCustomerAddressPhone();
                      if (!num.isEmpty()) {
                        makeCall(num);
                    }
                }
            });
        } else {
            holder.call_bt.setVisibility(View.GONE);
        }

        holder.bookingId.setText("BookingId:" + list.get(position).getId());

        holder.fromCity.setText(list.get(position).getFromCity());
        holder.toCity.setText(list.get(position).getToCity());
        // getDate turns epoch milliseconds into dd-MM-yy text in UTC, which is never empty, so
        // nullCheck passes it through unchanged.
        holder.fromDate.setText(nullCheck(getDate(list.get(position).getFromDate())));
        holder.toDate.setText(nullCheck(getDate(list.get(position).getToDate())));
        holder.cusName.setText(nullCheck(list.get(position).getCustomerName()));
        holder.cusAddress.setText(nullCheck(list.get(position).getCustomerAddressLine1()));

        holder.driverName.setText(nullCheck(list.get(position).getDriverName()));
        holder.vehicleNo.setText(nullCheck(list.get(position).getCarNumber()));
        holder.status.setText(nullCheck(list.get(position).getStatus()));
        holder.bookingstatus.setText(nullCheck(list.get(position).getStatus()));
        // String concatenation yields the text "null" for a null reference, and nullCheck then
        // shows it as empty. A value such as 250 shows as "250".
        holder.cash.setText(nullCheck("" + list.get(position).getTotalAmount()));

        return vi;
    }

    /**
     * Formats in UTC, so 0 gives "01-01-70" and 86399999 still gives "01-01-70" whatever the
     * device time zone. The Calendar only carries the milliseconds through to a Date.
     */
    public String getDate(long milliSeconds) {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(calendar.getTime());
    }

    /**
     * ACTION_CALL dials straight away and needs the call phone permission at run time; without it
     * startActivity throws, and the number goes to the dialer instead.
     */
    public void makeCall(String num) {
        String url = "tel:" + num;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
        try {
            mContext.startActivity(intent);
        } catch (SecurityException e) {
            mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
        }
    }

    /**
     * Works the same as getDate but uses a four-digit year and writes a log line, so 0 gives
     * "01-01-1970".
     */
    public String getDates(long milliSeconds) {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Log.i("DDD", "Time: " + sdf.format(calendar.getTime()));
        return sdf.format(calendar.getTime());
    }

    /**
     * Unlike getDate and getDates, this uses the device's default time zone, so near midnight its
     * day can differ from theirs. The English locale does not change this numeric pattern.
     */
    private String getTime(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        String date = DateFormat.format("dd-MM-yyyy", cal).toString();
        Log.i("DDD", "getTime: " + date);
        return date;
    }

    /**
     * Maps null, the empty string and the literal text "null" to "". Any other text, including
     * spaces, is returned unchanged.
     */
    public String nullCheck(String text) {
        if (text == null || text.isEmpty() || text.equals("null")) {
            text = "";
        }
        return text;
    }

    /**
     * Caches a row's child views so that getView looks them up only when a row is inflated. The
     * holder is stored as that row's tag.
     */
    static class ViewHolder {
        TextView bookingId;
        TextView fromCity;
        TextView toCity;
        TextView fromDate;
        TextView toDate;
        TextView cusName;
        TextView cusAddress;
        TextView vehicleNo;
        TextView driverName;
        TextView status;
        TextView cash;
        TextView vehicleType;
        TextView vehicleTypeTv;
        TextView bookingstatus;
        ImageView assignBt;
        ImageView confirmbt;
        ImageView call_bt;
        LinearLayout parent;
    }


    Item item;
}
