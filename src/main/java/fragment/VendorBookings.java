/*
 * Shows the vendor's bookings in a list that loads page by page from the vendorBookings endpoint.
 * onCreateView sets up the list's touch and scroll listeners and asks for page 0. getBookings
 * sends each page through the application's shared Volley queue, and its reply handler passes
 * non-empty results to populateList. populateList appends them to newBookings through addToList,
 * sorts the whole list by from-date, and either builds the adapter or refreshes it. isLoading and
 * count are shared by the scroll listener, both reply handlers and populateList, and together keep
 * a second page request from starting while one is in flight.
 */
package fragment;

import adapters.VendorBookingListAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import applicationConstants.Constants;
import applicationConstants.Urls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import models.GsonRequest;
import models.VendorBooking;
import models.VendorBookingResult;

import lornedex.mtivendorapp.GlobalState;
import lornedex.mtivendorapp.R;

public class VendorBookings extends Fragment {

    private String TAG = "tag";
    View frView;
    private int retryCount = 0;
    private VendorBookingListAdapter adapter;
    private RequestQueue queue;
    GsonRequest<VendorBookingResult> gsonRequest = null;
    private ArrayList<String> resultList;
    ListView vendorListView;
    ArrayList<VendorBooking> newBookings = new ArrayList<VendorBooking>();
    Handler handler;
    private boolean isLoading = false;
    int count = 0;
    private boolean flagConfirmed = false;
    private boolean userScrolled = false;
    Button newBookingsBt;
    Button confirmedBookingBt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frView = inflater.inflate(R.layout.vendorbookings_fragment, container, false);
        Constants.init(getActivity());
        // getBookings shows the dialog again for each request, and its reply and error handlers
        // close it.
        Constants.showDialog();
        ((GlobalState) getActivity().getApplicationContext()).setCurrnetFragment("vendorbookings");
        vendorListView = (ListView) frView.findViewById(R.id.vendor_bookinglist);
        vendorListView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // onScroll also fires without user input, for example when the list is
                        // laid out, so no page load starts until the list has been touched once.
                        // Returning false lets the list go on handling the touch as a scroll.
                        userScrolled = true;
                        return false;
                    }


                });

        vendorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                if (flagConfirmed) {

                }
                else {
                if (userScrolled) {
                    Log.i("Main", "" + totalItemCount);
                    // Example: with first 15, visible 5 and total 20, lastInScreen is 20 and page
                    // count+1 is requested. An empty list (0, 0, 0) also passes the test once it
                    // has been touched.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    // load the next page once the end of the list is visible
                    if ((lastInScreen >= totalItemCount) && !(isLoading)) {

                        Log.i("sid", "on Scroll called");
                        // isLoading is set before the request so that the many onScroll calls made
                        // during one scroll do not ask for the same page again.
                        isLoading = true;
                        count++;
                        getBookings(Constants.getPreferences(getActivity(), Constants.VENDORID), count);
                    }
                }
                }
            }
        });


        // The first load asks for page 0 with isLoading false, so populateList builds a new
        // adapter.
        getBookings(Constants.getPreferences(getActivity(), Constants.VENDORID), count);


        return frView;


    }

    /**
     * The vendorId argument is not sent; the vendor id put in the request is read again from
     * preferences.
     */
    public void getBookings(String vendorId, int page) {
        Constants.showDialog();
        queue = ((GlobalState) getActivity().getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("vendorId", Constants.getPreferences(getActivity(), Constants.VENDORID));
        // rand gives each request a different value taken from the clock.
        params.put("rand", String.valueOf(System.currentTimeMillis()));
        params.put("page", String.valueOf(page));
        Log.i("sid", "VendorId: " + Constants.getPreferences(getActivity(), Constants.VENDORID));
        Log.i("sid", " " + Urls.BASEURL + "vendorBookings");
        gsonRequest = new GsonRequest<>(Urls.BASEURL + "vendorBookings", params, VendorBookingResult.class, new Response.Listener<VendorBookingResult>() {
            @Override
            public void onResponse(VendorBookingResult response) {
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) return;
                Log.i("Booking", "BookingId: " + response);
                if (response.getStatus().equalsIgnoreCase("success")) {
                    // An empty page is not passed on and leaves isLoading set, so once the server
                    // runs out of pages no further scroll load is made. A non-success reply also
                    // leaves isLoading and count as they were.
                    if (response.getResult().size() > 0) {
                        populateList(response.getResult());
                    }
                    Constants.dismissDialog();
                }
                else {
                    Constants.dismissDialog();
                    Toast.makeText(getActivity(), "please retry ", Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Constants.dismissDialog();
                // A failed scroll load is undone, so the next scroll asks for the same page.
                if (isLoading) {
                    isLoading = false;
                    count--;
                }
                Toast.makeText(getActivity(), "please retry ", Toast.LENGTH_LONG).show();
            }
        });
        // Volley waits 120 s on the first try and retries twice. With a backoff multiplier of 1,
        // each retry doubles the timeout, to 240 s and then 480 s.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        gsonRequest.setShouldCache(false);
        queue.add(gsonRequest);

    }


    /**
     * An exception here is only logged and leaves isLoading true, which blocks any later page
     * loads. A paging reply that comes before any adapter, when the list was scrolled during the
     * first load, builds the adapter.
     */
    private void populateList(ArrayList<VendorBooking> result) {
        if (vendorListView != null) {
            try {
                for (VendorBooking booking : result) {
                    addToList(booking);
                }
                // The whole accumulated list is sorted, not just the new page, so a later page's
                // bookings can fall between earlier ones by from-date.
                Collections.sort(newBookings, new Comparator<VendorBooking>() {
                    @Override
                    public int compare(VendorBooking m1, VendorBooking m2) {
                        return m1.getFromDate().compareTo(m2.getFromDate());
                    }
                });


                // Example: page 0 with 10 bookings arrives with isLoading false and gets a new
                // adapter. Page 1 with 10 more arrives with isLoading true, so the 20 sorted
                // bookings go into the existing adapter and isLoading is cleared for the next
                // scroll.
                if (!isLoading || adapter == null) {


                        adapter = new VendorBookingListAdapter(getActivity(), newBookings, getActivity());

                    vendorListView.setAdapter(adapter);
                }
                else {

                        // Keeping the current adapter and calling notifyDataSetChanged lets the
                        // list hold its scroll position.
                        adapter.setData(newBookings);
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                }
            }
            catch (Exception e) {
                Log.i("Sid", "error: " + e.getMessage());
            }
        }
    }


    public void addToList(VendorBooking booking) {
                // Bookings are appended as they come, with no duplicate check, so a booking sent
                // on two pages is listed twice.
                newBookings.add(booking);
            Log.i("sid", " added to newBookingList size: " + newBookings.size());

    }


    public void changeData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("VendorBookings");

    }


}
